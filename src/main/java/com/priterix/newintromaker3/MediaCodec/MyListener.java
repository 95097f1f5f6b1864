/*
 * Callbacks through which the extractor reports the output size, each decoded Bitmap with its
 * microsecond timestamp, and end of stream.
 */
package com.priterix.newintromaker3.MediaCodec;

import android.graphics.Bitmap;

public interface MyListener {
    public void intialVidio(int width, int height);
    public void updateBitmap(Bitmap bitmap,long time);
    public void finishVidio();
    public void tamatVideo();
}
