/*
 * Runs ExtractMpegFramesTest.extractMpegFrames on a new thread named "codec test" while the
 * calling thread waits for it, then rethrows any Throwable from the worker on the caller's thread.
 */
package com.priterix.newintromaker3.MediaCodec;

/**
 * Wraps ExtractMpegFramesTest, running it in a new thread.
 */
public class ExtractMpegFramesWrapper implements Runnable {
    private Throwable mThrowable;
    private ExtractMpegFramesTest mTest;

    private ExtractMpegFramesWrapper(ExtractMpegFramesTest test) {
        mTest = test;
    }

    @Override
    public void run() {
        try {
            mTest.extractMpegFrames();
        } catch (Throwable th) {
            // Errors of every kind, assertion failures included, are kept so runTest can rethrow
            // them after join.
            mThrowable = th;
        }
    }

    /**
     * Entry point.
     */
    public static void runTest(ExtractMpegFramesTest obj) throws Throwable {
        ExtractMpegFramesWrapper wrapper = new ExtractMpegFramesWrapper(obj);
        Thread th = new Thread(wrapper, "codec test");
        th.start();
        // join makes runTest synchronous and makes the worker's write to mThrowable visible here.
        th.join();
        if (wrapper.mThrowable != null) {
            throw wrapper.mThrowable;
        }
    }
}
