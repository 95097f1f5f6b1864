package com.priterix.newintromaker3.MediaCodec;

import android.content.Context;

import com.priterix.newintromaker3.MediaOld.OutputSurfaceOld;

/**
 * The offscreen surface of OutputSurfaceOld. The caller's context is accepted and not needed.
 */
public class CodecOutputSurface extends OutputSurfaceOld {
    public CodecOutputSurface(int width, int height, Context context) {
        super(width, height);
    }
}
