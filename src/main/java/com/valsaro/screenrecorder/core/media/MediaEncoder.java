package com.valsaro.screenrecorder.core.media;

import android.media.MediaCodec;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Common part of the encoders: attaches itself to the muxer when built, and once started drains
 * its MediaCodec on its own thread into the muxer until the end of stream.
 */
public abstract class MediaEncoder implements Runnable {

    protected static final int TIMEOUT_USEC = 10000;
    // Dequeues that may come back empty after the end of stream was asked for, before giving up.
    private static final int MAX_EOS_TRIES = 30;

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    protected final MediaMuxerWrapper mMuxer;
    protected final MediaEncoderListener mListener;
    protected MediaCodec mMediaCodec;
    protected volatile boolean mIsCapturing;
    protected volatile boolean mRequestStop;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private Thread mThread;
    private int mTrackIndex = -1;

    public MediaEncoder(final MediaMuxerWrapper muxer, final MediaEncoderListener listener) {
        mMuxer = muxer;
        mListener = listener;
        muxer.addEncoder(this);
    }

    abstract void prepare() throws IOException;

    void startRecording() {
        mIsCapturing = true;
        mRequestStop = false;
        mThread = new Thread(this, getClass().getSimpleName());
        mThread.start();
    }

    void stopRecording() {
        mRequestStop = true;
    }

    /**
     * Waits until the drain thread has written the end of stream and released the codec.
     */
    void join() throws InterruptedException {
        if (mThread != null) {
            mThread.join();
        }
    }

    void resumeRecording() {
    }

    /**
     * Tells the codec that no more input comes. Encoders fed from buffers queue an empty buffer
     * flagged end of stream through encode(null, 0, pts) instead.
     */
    protected void signalEndOfInputStream() {
    }

    /**
     * Queues one input buffer; a null buffer queues the end of stream.
     */
    protected void encode(final ByteBuffer buffer, final int length, final long presentationTimeUs) {
        while (mIsCapturing) {
            final int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (index >= 0) {
                final ByteBuffer input = mMediaCodec.getInputBuffer(index);
                input.clear();
                if (buffer == null || length <= 0) {
                    mMediaCodec.queueInputBuffer(index, 0, 0, presentationTimeUs,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    input.put(buffer);
                    mMediaCodec.queueInputBuffer(index, 0, length, presentationTimeUs, 0);
                }
                return;
            }
        }
    }

    @Override
    public void run() {
        boolean endRequested = false;
        boolean isEOS = false;
        int tries = 0;
        while (!isEOS) {
            if (mRequestStop && !endRequested) {
                endRequested = true;
                signalEndOfInputStream();
            }
            final int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (endRequested && ++tries > MAX_EOS_TRIES) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mTrackIndex = mMuxer.addTrack(mMediaCodec.getOutputFormat());
                mMuxer.start();
                // Samples wait until every encoder attached to the muxer has added its track.
                synchronized (mMuxer) {
                    while (!mMuxer.isStarted() && !mRequestStop) {
                        try {
                            mMuxer.wait(100);
                        } catch (final InterruptedException e) {
                            break;
                        }
                    }
                }
            } else if (index >= 0) {
                final ByteBuffer output = mMediaCodec.getOutputBuffer(index);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data went to the muxer with the output format.
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0 && mTrackIndex >= 0) {
                    output.position(mBufferInfo.offset);
                    output.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(mTrackIndex, output, mBufferInfo);
                }
                mMediaCodec.releaseOutputBuffer(index, false);
                isEOS = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        }
        release();
    }

    protected void release() {
        mIsCapturing = false;
        try {
            mMediaCodec.stop();
            mMediaCodec.release();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        mMediaCodec = null;
        mMuxer.stop();
        mListener.onStopped(this);
    }

    protected long getPTSUs() {
        return System.nanoTime() / 1000L;
    }
}
