/*
 * Captures mono 16-bit PCM at 44.1 kHz and encodes it as AAC-LC at 64 kbps. startRecording starts
 * the base drain thread and a second thread that reads from an AudioRecord and queues each chunk
 * into the codec, stamped by getPTSUs. Once the stop flag is set, that thread queues an empty
 * end-of-stream buffer, which lets the drain thread finish and call release.
 */
package com.valsaro.screenrecorder.core.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes sound: an AudioRecord from the given source feeds an audio/mp4a-latm encoder from its
 * own thread, which ends the stream when recording stops.
 */
public class MediaAudioEncoder extends MediaEncoder {

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    /**
     * Each read takes 1024 16-bit mono samples, which is 2048 bytes.
     */
    private static final int SAMPLES_PER_FRAME = 1024;
    private static final int FRAMES_PER_BUFFER = 25;

    private final int mAudioSource;
    private Thread mAudioThread;

    public MediaAudioEncoder(final MediaMuxerWrapper muxer, final MediaEncoderListener listener,
        final int audioSource) {
        super(muxer, listener);
        mAudioSource = audioSource;
    }

    @Override
    void prepare() throws IOException {
        final MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,
            MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
        mListener.onPrepared(this);
    }

    @Override
    void startRecording() {
        // The base call sets mIsCapturing first; if it were still false, the reading loop below
        // would exit at once.
        super.startRecording();
        mAudioThread = new Thread(this::recordAudio, "AudioThread");
        mAudioThread.start();
    }

    private void recordAudio() {
        final int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The record buffer is at least 1024 * 25 = 25600 bytes, or the device minimum if that is
        // larger.
        final AudioRecord audioRecord = new AudioRecord(mAudioSource, SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
            Math.max(SAMPLES_PER_FRAME * FRAMES_PER_BUFFER, minBufferSize));
        try {
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                final ByteBuffer buffer = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME * 2);
                audioRecord.startRecording();
                while (mIsCapturing && !mRequestStop) {
                    buffer.clear();
                    final int read = audioRecord.read(buffer, SAMPLES_PER_FRAME * 2);
                    if (read > 0) {
                        // After position and flip, the buffer holds exactly read bytes between 0
                        // and its limit, which is what encode copies into the codec's input
                        // buffer.
                        buffer.position(read);
                        buffer.flip();
                        encode(buffer, read, getPTSUs());
                    }
                }
                audioRecord.stop();
            }
        } finally {
            audioRecord.release();
        }
        // This runs even when AudioRecord failed to initialise, so the codec still gets its end of
        // stream and the drain thread can end.
        encode(null, 0, getPTSUs());
    }

    @Override
    protected void release() {
        // Clearing the flag before joining lets the reading thread leave encode, which waits for a
        // free input buffer only while capturing.
        mIsCapturing = false;
        try {
            mAudioThread.join();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.release();
    }
}
