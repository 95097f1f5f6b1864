/*
 * Decodes the video track of an asset file descriptor and hands each frame to a MyListener as a
 * Bitmap, paced to the frame's presentation time. Each testExtractMpegFrames overload stores the
 * context, listener, source and start time in fields, then has ExtractMpegFramesWrapper run
 * extractMpegFrames on a new thread while the caller waits. extractMpegFrames picks the first
 * video track and works out a scaled, rotation-corrected output size, which it reports through
 * intialVidio. It then configures a decoder to render onto an OutputSurfaceOld and passes
 * everything to doExtract. doExtract feeds samples in and drains frames out until end of stream,
 * dropping late frames, sleeping when early, and starting over from time zero when loop is set.
 */
package com.priterix.newintromaker3.MediaCodec;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.priterix.newintromaker3.MediaOld.OutputSurfaceOld;

import java.io.IOException;
import java.nio.ByteBuffer;

import junit.framework.Assert;

/**
 * Decodes the video track of an asset with MediaExtractor and MediaCodec and hands each
 * rendered frame to a {@link MyListener} as a Bitmap, paced to the presentation time.
 */
public class ExtractMpegFramesTest {
    private static final String TAG = "pesan";
    private static final boolean VERBOSE = false;
    Context mContext;
    /**
     * Ends the work loop when true; doExtract clears it at the start and again after each loop
     * restart.
     */
    public boolean outputDone;
    AssetFileDescriptor srcFd;
    /**
     * When true, end of stream seeks back to time zero and decoding carries on; finishVidio is
     * still called at each end.
     */
    public boolean loop = false;
    /**
     * Upper bound in pixels for the longer output side, e.g. a 1920x1080 source comes out as
     * 540x303.
     */
    public int batas = 540;
    int framerate = 0;

    /**
     * Start position in microseconds, passed to MediaExtractor.seekTo; the first overload resets
     * it to 0.
     */
    long startime = 0;
    /**
     * ANDed into the render decision; while false, decoded frames are released without rendering
     * and no Bitmap reaches the listener.
     */
    boolean nextrender = true;
    /** When false, frames are neither dropped for being late nor waited for. */
    boolean pacing = true;
    MyListener mListener;

    /**
     * Decodes from the beginning; runTest blocks until the worker thread finishes and rethrows
     * anything it threw.
     */
    public void testExtractMpegFrames(Context activities, AssetFileDescriptor srcFd, MyListener listener) throws Throwable {
        mContext = activities;
        mListener = listener;
        this.srcFd = srcFd;
        startime = 0;
        ExtractMpegFramesWrapper.runTest(this);
    }

    /**
     * Like the overload above, but starts at time (microseconds); the seek lands on the sync frame
     * at or before it, so slightly earlier frames may also be delivered.
     */
    public void testExtractMpegFrames(Context activities, AssetFileDescriptor srcFd, long time, MyListener listener) throws Throwable {
        mContext = activities;
        mListener = listener;
        this.srcFd = srcFd;
        startime = time;
        ExtractMpegFramesWrapper.runTest(this);
    }

    /**
     * Sets up the extractor and decoder for the video track of {@code srcFd}, scaling the
     * output so that its longer side is at most {@code batas}, and runs the work loop.
     */
    public void extractMpegFrames() throws IOException {
        MediaCodec decoder = null;
        CodecOutputSurface outputSurface = null;
        OutputSurfaceOld outputSurface2 = null;
        MediaExtractor extractor = null;

        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(srcFd.getFileDescriptor(), srcFd.getStartOffset(),
                    srcFd.getLength());

            int trackIndex = selectTrack(extractor);
            Log.d(TAG, "vidio found=" + trackIndex);

            extractor.selectTrack(trackIndex);
            MediaFormat format = extractor.getTrackFormat(trackIndex);
            Log.d(TAG, "Video size is " + format.getInteger(MediaFormat.KEY_WIDTH) + "x" +
                    format.getInteger(MediaFormat.KEY_HEIGHT));
            Log.d(TAG, "FPS " + format.getInteger(MediaFormat.KEY_WIDTH));


            int saveWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            int saveHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
            // Landscape case, in integer math: 1920x1080 with batas 540 gives 1080*540/1920 = 303,
            // so 540x303.
            if ((saveWidth > saveHeight) && saveWidth > batas) {
                saveHeight = (saveHeight * batas) / saveWidth;
                saveWidth = batas;
            }

            // Portrait case, mirrored: 720x1280 gives 720*540/1280 = 303, so 303x540; sources
            // already within batas keep their size.
            if ((saveWidth < saveHeight) && saveHeight > batas) {
                saveWidth = (saveWidth * batas) / saveHeight;
                saveHeight = batas;
            }

            // Square sources larger than batas become batas by batas.
            if ((saveWidth == saveHeight) && saveHeight > batas) {
                saveWidth = batas;
                saveHeight = batas;
            }

            // Rotation comes from the container metadata, read by a separate retriever on the same
            // descriptor range; a missing key counts as 0 degrees.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(srcFd.getFileDescriptor(), srcFd.getStartOffset(), srcFd.getLength());
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int rotationCode = rotation == null ? 0 : Integer.valueOf(rotation);
            retriever.release();
            Log.d(TAG, "frame rate = " + framerate);

            // Portrait videos: swap the output dimensions.
            if (rotationCode == 90 || rotationCode == -90 || rotationCode == 270 || rotationCode == -270) {
                // The swap happens after scaling, so the bound still holds: 1920x1080 rotated 90
                // degrees gives 303x540.
                int temp = saveWidth;
                saveWidth = saveHeight;
                saveHeight = temp;
            }

            // The listener learns the final size before any frame arrives.
            mListener.intialVidio(saveWidth, saveHeight);
            outputSurface = new CodecOutputSurface(saveWidth, saveHeight, mContext);
            outputSurface2 = new OutputSurfaceOld(saveWidth, saveHeight);
            String mime = format.getString(MediaFormat.KEY_MIME);
            decoder = MediaCodec.createDecoderByType(mime);
            // With a Surface configured, decoded frames go to outputSurface2 instead of readable
            // output buffers, which is why doExtract never reads output data; outputSurface is
            // built with the same size but is not passed to the decoder or doExtract.
            decoder.configure(format, outputSurface2.getSurface(), null, 0);
            decoder.start();

            doExtract(extractor, trackIndex, decoder, outputSurface2);
        } finally {
            // release everything we grabbed
            if (outputSurface != null) {
                // Every resource is null-checked because an exception may be thrown before it is
                // created; the cleanup runs whether decoding ended normally or threw.
                outputSurface.release();
            }
            if (outputSurface2 != null) {
                outputSurface2.release();
            }
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    /**
     * Selects the video track, if any.
     *
     * @return the track index, or -1 if no video track is found.
     */
    private int selectTrack(MediaExtractor extractor) {
        // Select the first video track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Work loop.  We execute here until we run out of video or are told to stop.
     */
    void doExtract(MediaExtractor extractor, int trackIndex, MediaCodec decoder,
                   OutputSurfaceOld outputSurface) throws IOException {
        // Each dequeue waits at most 10 ms, so one pass of the loop blocks for about 20 ms at most
        // when the decoder has nothing ready.
        final int TIMEOUT_USEC = 10000;
        // Indexed by the values dequeueInputBuffer returns.
        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int decodeCount = 0;
        long frameSaveTime = 0;

        boolean inputDone = false;
        outputDone = false;
        // Drops anything pending in the decoder, so only samples read after the seek below get
        // decoded.
        decoder.flush();

        long mulai = System.currentTimeMillis();
        frameSaveTime = Math.round(startime / 1000);
        // Starting on the sync sample at or before startime gives the decoder a key frame to
        // decode from.
        extractor.seekTo(startime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        Log.d(TAG + "a", "waktue===" + (System.currentTimeMillis() - mulai));
        try {
            // Pauses 300 ms before the first dequeue; an interrupt is only logged and the loop
            // starts anyway.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "menuju loop");

        // Wall-clock millisecond time that corresponds to presentation time zero, set on the first
        // decoded frame so elapsed playback can be compared with frame timestamps.
        long firstframeSaveTime=0;
        // Each pass queues at most one input sample and drains at most one output buffer, so input
        // and output stay interleaved.
        while (!outputDone) {

            // Feed more data to the decoder.
            if (!inputDone) {
                Log.d(TAG + "a", "inputDone===");
                int inputBufIndex = decoder.dequeueInputBuffer(TIMEOUT_USEC);
                if (inputBufIndex >= 0) {
                    Log.d(TAG + "a", "inputDone===1");
                    ByteBuffer inputBuf = decoderInputBuffers[inputBufIndex];
                    // Read the sample data into the ByteBuffer.  This neither respects nor
                    // updates inputBuf's position, limit, etc.
                    int chunkSize = extractor.readSampleData(inputBuf, 0);
                    if (chunkSize < 0) {
                        // End of stream -- send empty frame with EOS flag set.
                        Log.d(TAG + "a", "inputDone===2");
                        decoder.queueInputBuffer(inputBufIndex, 0, 0, 0L,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        Log.d(TAG + "a", "inputDone===3");
                        if (extractor.getSampleTrackIndex() != trackIndex) {
                            Log.w(TAG, "WEIRD: got sample from track " +
                                    extractor.getSampleTrackIndex() + ", expected " + trackIndex);
                        }
                        // The timestamp travels with the sample through the decoder and comes back
                        // in info.presentationTimeUs.
                        long presentationTimeUs = extractor.getSampleTime();
                        decoder.queueInputBuffer(inputBufIndex, 0, chunkSize,
                                presentationTimeUs, 0/*flags*/);
                        // Once no samples remain, readSampleData returns a negative size and the
                        // end-of-stream branch above runs.
                        extractor.advance();
                    }
                }
            }

            if (!outputDone) {
                Log.d(TAG + "a", "outputDone===");
                // Output is still drained after input is done, so the end-of-stream flag can come
                // back out.
                int decoderStatus = decoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
                if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // not important for us, since we're using Surface
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    decoder.getOutputFormat();
                } else if (decoderStatus < 0) {
                    // Assert.fail throws, which ends extraction; the wrapper catches it and
                    // rethrows it to the caller.
                    Assert.fail("unexpected result from decoder.dequeueOutputBuffer: " + decoderStatus);
                } else { // decoderStatus >= 0
                    Log.d(TAG + "a", "outputDone===1");

                    boolean doRender = false;
                    boolean ulang = false;
                    // The ByteBuffers are null references, but we still get a nonzero size for
                    // the decoded data.

                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // ulang copies loop so that the restart at the bottom can undo outputDone
                        // once this frame is handled.
                        outputDone = true;
                        ulang = loop;
                        mListener.finishVidio();
                    }
                    // The first frame after a start or restart anchors the clock: with a first
                    // timestamp of 2,000,000 us at wall time T, firstframeSaveTime is T - 2000, so
                    // later wall times land on the same millisecond scale as the timestamps.
                    if (decodeCount == 0) {
                        frameSaveTime = Math.round(info.presentationTimeUs / 1000);
                        Log.d(TAG + "a", "info.presentationTimeUs---" + info.presentationTimeUs);
                        firstframeSaveTime = System.currentTimeMillis() - frameSaveTime;
                    }


                    // A zero size marks a buffer with nothing to show, such as the empty
                    // end-of-stream buffer.
                    doRender = (info.size != 0);

                    doRender = doRender && nextrender;
                    // The buffer goes back to the decoder whether or not it is rendered; the
                    // lateness check below runs after this call, so it only decides whether a
                    // Bitmap is produced.
                    decoder.releaseOutputBuffer(decoderStatus, doRender);
                    // ideal is the frame's due time in ms, and frameSaveTime is the elapsed
                    // playback time in ms since the anchor.
                    long ideal = info.presentationTimeUs / 1000;
                    if (!loop) {
                        Log.d(TAG, "frame=" + decodeCount + ", time=" + frameSaveTime + ", ideal=" + (ideal));
                    }
                    // Frames more than 50 ms behind are skipped: at 1,100 ms elapsed, a frame due
                    // at 1,000 ms is dropped while one due at 1,060 ms is still shown.
                    long tambah = 50;
                    if (pacing && frameSaveTime > (ideal+tambah)) {
                        // too late, don't draw this frame.
                        if (!loop) {
                            Log.d(TAG, "kurang delay---");
                        }
                        doRender = false;
                    }

                    if (doRender) {
                        Log.d(TAG + "a", "outputDone===2");
                        Bitmap bitmaps = null;
                        // This waits for the image and renders it after it arrives.
                        outputSurface.awaitNewImage();
                        outputSurface.drawImage();

                        // A null result is only logged, and the listener is not called for that
                        // frame.
                        bitmaps = outputSurface.saveFrame("");
                        if (bitmaps != null) {
                            // The listener gets the timestamp in microseconds and is called on the
                            // decoding thread, not on the caller's.
                            mListener.updateBitmap(bitmaps, info.presentationTimeUs);
                        } else {
                            Log.d(TAG, "null Bitmap");
                        }
                    }
                    // The wait follows only rendered frames: at 900 ms elapsed, a frame due at
                    // 1,000 ms makes the thread sleep 100 ms.
                    if (pacing && frameSaveTime < ideal && doRender) {
                        // ahead of the presentation time, wait for it
                        Log.d(TAG + "a", "tambah frameSaveTime---" + frameSaveTime);
                        Log.d(TAG + "a", "tambah frameSaveTime2---" + ideal);
                        long delay = ideal - frameSaveTime;
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!loop) {
                            Log.d(TAG, "tambah delay---");
                        }
                    }

                    decodeCount++;
                    long timeSavePressed = System.currentTimeMillis();
                    // The elapsed time is refreshed after the frame, including any sleep, so the
                    // next frame is judged against the current wall time.
                    frameSaveTime = timeSavePressed - firstframeSaveTime;


                    // A restart rewinds to time zero rather than startime and flushes the decoder.
                    // It clears decodeCount so that the next frame re-anchors the clock, and
                    // clears outputDone so that the while loop keeps going.
                    if (ulang) {
                        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                        decoder.flush();
                        decodeCount = 0;
                        inputDone = false;
                        frameSaveTime = 0;
                        outputDone = false;

                    }

                }

            }
        }

        Log.d(TAG, "Saving " + decodeCount + " frames took " +
                (frameSaveTime / decodeCount / 1000) + " us per frame");

    }


}
