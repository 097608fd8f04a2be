/*
 * Checks that samples written while the muxer wrapper is paused are dropped, and that the paused
 * span is subtracted from later timestamps. Every write is a 4-byte sample, and after each write
 * the test compares the output file's size with the samples that should have been kept.
 */
package com.valsaro.screenrecorder.core.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.serenegiant.utils.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaMuxerWrapperTest {

    @Test
    public void pausedTimeIsDroppedAndCutFromLaterTimestamps() throws Exception {
        // Sets the static folder name before the wrapper is built.
        FileUtils.DIR_NAME = "ScreenRecorder/videos";
        MediaMuxerWrapper muxer = new MediaMuxerWrapper(RuntimeEnvironment.getApplication(), ".mp4");
        // An encoder with an empty prepare is built against the muxer; the instance itself is not
        // kept.
        new MediaEncoder(muxer, null) {
            @Override
            void prepare() {
            }
        };
        int track = muxer.addTrack(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1));
        muxer.start();
        File file = new File(muxer.getOutputPath());
        assertTrue(muxer.isStarted());

        write(muxer, track, now());
        assertEquals(4, file.length());
        muxer.pauseRecording();
        long paused = now();
        write(muxer, track, paused);
        // A 50 ms pause is 50000 microseconds, the least by which the next timestamp must be moved
        // back.
        Thread.sleep(50);
        muxer.resumeRecording();
        write(muxer, track, paused);
        assertEquals(4, file.length());

        long taken = now();
        long written = write(muxer, track, taken).presentationTimeUs;
        assertEquals(8, file.length());
        // taken minus written at least 50000 shows the pause was cut out, and written above paused
        // minus 10000 allows 10 ms of slack below the pause start.
        assertTrue(taken - written >= 50000);
        assertTrue(written > paused - 10000);
    }

    private static long now() {
        // Microseconds taken from System.nanoTime, the base every timestamp in this test uses.
        return System.nanoTime() / 1000L;
    }

    private static MediaCodec.BufferInfo write(MediaMuxerWrapper muxer, int track, long ptsUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, 4, ptsUs, 0);
        muxer.writeSampleData(track, ByteBuffer.allocate(4), info);
        return info;
    }
}
