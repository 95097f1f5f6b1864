/*
 * Runs extractMpegFrames of an ExtractMpegFramesNoDelay on a new thread named "codec test", blocks
 * the caller until it ends, and rethrows any Throwable it raised.
 */
package com.priterix.newintromaker3.MediaCodec;

/**
 * Wraps ExtractMpegFramesNoDelay, running it in a new thread.
 */
public class ExtractMpegFramesWrapperNoDelay implements Runnable {
    private Throwable mThrowable;
    private ExtractMpegFramesNoDelay mTest;

    private ExtractMpegFramesWrapperNoDelay(ExtractMpegFramesNoDelay test) {
        mTest = test;
    }

    @Override
    public void run() {
        try {
            mTest.extractMpegFrames();
        } catch (Throwable th) {
            // Stored rather than thrown, since an exception cannot cross from the worker thread to
            // the caller directly.
            mThrowable = th;
        }
    }

    /**
     * Entry point.
     */
    public static void runTest(ExtractMpegFramesNoDelay obj) throws Throwable {
        ExtractMpegFramesWrapperNoDelay wrapper = new ExtractMpegFramesWrapperNoDelay(obj);
        Thread th = new Thread(wrapper, "codec test");
        th.start();
        // After join returns, the worker has finished and its write to mThrowable is visible.
        th.join();
        if (wrapper.mThrowable != null) {
            throw wrapper.mThrowable;
        }
    }
}
