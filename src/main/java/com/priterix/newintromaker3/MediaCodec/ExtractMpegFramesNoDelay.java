package com.priterix.newintromaker3.MediaCodec;

/**
 * The same extraction as ExtractMpegFramesTest without pacing: every frame is delivered as soon
 * as it is decoded.
 */
public class ExtractMpegFramesNoDelay extends ExtractMpegFramesTest {
    public ExtractMpegFramesNoDelay() {
        pacing = false;
    }
}
