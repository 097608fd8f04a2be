/*
 * Coordinates several encoder threads around one MPEG-4 MediaMuxer. Encoders register in their
 * constructors and are prepared and started together. Each encoder calls addTrack, start and later
 * stop on this object from its own drain thread, and counters compare those calls with the number
 * of encoders. Pause and resume keep a running total of paused time, which writeSampleData
 * subtracts from timestamps. Most methods synchronize on this object, which is also the monitor
 * the drain threads wait on until the muxer starts.
 */
package com.valsaro.screenrecorder.core.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;

import com.serenegiant.utils.FileUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the tracks of every attached encoder into one file under FileUtils.DIR_NAME. The muxer
 * starts once every encoder has added its track and stops after the last one has ended.
 */
public class MediaMuxerWrapper {

    private final String mOutputPath;
    private final MediaMuxer mMediaMuxer;
    private final List<MediaEncoder> mEncoders = new ArrayList<>();
    /**
     * Counts start calls; the muxer starts only when the count reaches the encoder count, because
     * MediaMuxer accepts no tracks after start.
     */
    private int mTrackCount;
    private int mStoppedCount;
    private boolean mIsStarted;
    private boolean mIsPaused;
    private long mPauseBeginUs;
    private long mResumeUs;
    /**
     * Total paused microseconds. Pausing at 10,000,000 and resuming at 13,000,000 adds 3,000,000,
     * and a second pause of 2,000,000 brings the total to 5,000,000.
     */
    private long mPausedUs;

    public MediaMuxerWrapper(final Context context, final String ext) throws IOException {
        mOutputPath = FileUtils.getCaptureFile(context, Environment.DIRECTORY_MOVIES, ext).toString();
        mMediaMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    public void prepare() throws IOException {
        for (final MediaEncoder encoder : mEncoders) {
            encoder.prepare();
        }
    }

    public void startRecording() {
        for (final MediaEncoder encoder : mEncoders) {
            encoder.startRecording();
        }
    }

    /**
     * Returns once every encoder has drained to its end and the file is finished.
     */
    public void stopRecording() {
        // Every encoder is flagged before any is joined, so they all drain to their end at the
        // same time instead of one after another.
        for (final MediaEncoder encoder : mEncoders) {
            encoder.stopRecording();
        }
        try {
            for (final MediaEncoder encoder : mEncoders) {
                encoder.join();
            }
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized void pauseRecording() {
        if (!mIsPaused) {
            mIsPaused = true;
            mPauseBeginUs = System.nanoTime() / 1000L;
        }
    }

    public synchronized void resumeRecording() {
        if (mIsPaused) {
            mResumeUs = System.nanoTime() / 1000L;
            mPausedUs += mResumeUs - mPauseBeginUs;
            mIsPaused = false;
            for (final MediaEncoder encoder : mEncoders) {
                encoder.resumeRecording();
            }
        }
    }

    public synchronized boolean isStarted() {
        return mIsStarted;
    }

    void addEncoder(final MediaEncoder encoder) {
        mEncoders.add(encoder);
    }

    synchronized int addTrack(final MediaFormat format) {
        return mMediaMuxer.addTrack(format);
    }

    synchronized void start() {
        if (++mTrackCount == mEncoders.size()) {
            mMediaMuxer.start();
            mIsStarted = true;
            // Wakes the drain threads waiting on this object for the muxer to start.
            notifyAll();
        }
    }

    synchronized void stop() {
        if (++mStoppedCount == mEncoders.size()) {
            // A muxer that never started, for example because one encoder never reported a format,
            // is only released.
            if (mIsStarted) {
                mMediaMuxer.stop();
                mIsStarted = false;
            }
            mMediaMuxer.release();
        }
    }

    /**
     * Drops samples while paused and those taken before the last resume; the others are moved
     * back by the whole paused time.
     */
    synchronized void writeSampleData(final int trackIndex, final ByteBuffer byteBuf,
        final MediaCodec.BufferInfo bufferInfo) {
        // With 3,000,000 µs paused in total and the last resume at 13,000,000, a sample at
        // 13,500,000 passes and is written at 10,500,000.
        if (!mIsStarted || mIsPaused || bufferInfo.presentationTimeUs < mResumeUs) {
            return;
        }
        bufferInfo.presentationTimeUs -= mPausedUs;
        mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
    }
}
