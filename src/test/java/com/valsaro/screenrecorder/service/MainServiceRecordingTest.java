/*
 * Robolectric tests of MainService's recording path: asking for capture consent through
 * TransparentActivity, starting capture from a fake MediaProjection and writing an mp4 into
 * Movies/ScreenRecorder/videos. They also cover pause and resume, stop, shake-to-stop, landscape
 * sizing, refused consent and destroy. setUp registers pass-through shadow encoders for video and
 * audio that log each configured MediaFormat into `configured`. It also adds a slow fake
 * microphone and an accelerometer, then opens the service. Tests mix two kinds of time. Moving the
 * main looper clock (idle, flush) drives the timer shown in the foreground notification. Real
 * sleeps give the encoding work time to write the file, so file-length checks poll or settle
 * before they compare.
 */
package com.valsaro.screenrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IInterface;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valsaro.screenrecorder.AppConfig;
import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.views.activity.TransparentActivity;
import com.valsaro.screenrecorder.views.dialog.RecordingFinishedDialog;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainServiceRecordingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A CopyOnWriteArrayList, so formats can be added from whichever thread configures a codec
     * while the test reads them.
     */
    private final List<MediaFormat> configured = new CopyOnWriteArrayList<>();
    private ServiceController<MainService> controller;
    private MainService service;
    private File video;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        // Choreographer frames run only when the looper clock is moved forward, keeping view
        // updates tied to idle and flush.
        ShadowChoreographer.setPaused(true);
        ShadowMediaCodec.addEncoder("video/avc", codec());
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", codec());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                // Each read blocks for 20 ms of real time and reports a full buffer, so audio
                // arrives at a steady pace.
                sleep(20);
                return size;
            }
        });
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
            .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // No countdown by default, so record() finds the file right after start; the first test
        // sets its own countdown.
        config().setCountdown(0);
        controller = Robolectric.buildService(MainService.class, action("recording.open"))
            .create().startCommand(0, 1);
        service = controller.get();
    }

    @Test
    public void bubbleStartAsksConsentCountsDownThenRecordsIntoTheVideoFolder() {
        // With a 2-second countdown, no file may exist after 1 s, and exactly one must exist after
        // 2 s.
        config().setCountdown(2);
        service.onStartRecordingClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), request.getComponent().getClassName());
        TransparentActivity consent = Robolectric.buildActivity(TransparentActivity.class, request).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(consent).getNextStartedActivityForResult();
        // Delivering RESULT_OK with projection data must finish the consent activity and restart
        // the service with the result. That restart is replayed next as start id 2.
        shadowOf(consent).receiveResult(ask.intent, Activity.RESULT_OK, projectionData());
        assertTrue(consent.isFinishing());
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        flush();

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
            "ScreenRecorder/videos");
        idle(1);
        assertFalse(dir.exists() && dir.list().length > 0);
        idle(1);
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".mp4"));
        // One format for video and one for audio, because the default audio source records sound
        // too.
        assertEquals(2, configured.size());
        waitGrowing(files[0], 0);
        idle(2);
        assertEquals("00:02", timer());
        // Stops the recording so the encoding work does not keep running after the test.
        controller.withIntent(action("recording.stop")).startCommand(0, 3);
    }

    @Test
    public void pauseFromNotificationAndBubbleStopsTimerAndWriting() {
        record();
        idle(1);
        // The "recording.pause" action toggles, so this first send pauses and the second one
        // resumes.
        controller.withIntent(action("recording.pause")).startCommand(0, 3);
        long paused = settledLength();
        idle(2);
        sleep(300);
        assertEquals("00:01", timer());
        // Two looper seconds plus 300 ms of real time pass, yet neither the notification timer nor
        // the file length changes while paused.
        assertEquals(paused, video.length());

        controller.withIntent(action("recording.pause")).startCommand(0, 4);
        flush();
        waitGrowing(video, paused);
        idle(1);
        assertEquals("00:02", timer());

        // The bubble's pause and resume methods must act the same as the notification action,
        // moving the timer from 00:02 to 00:03 only after resume.
        service.onPauseRecordingClick();
        paused = settledLength();
        idle(2);
        assertEquals(paused, video.length());
        service.onResumeRecordingClick();
        flush();
        idle(1);
        assertEquals("00:03", timer());
        waitGrowing(video, paused);
        service.onStopRecordingClick();
    }

    @Test
    public void stopFinishesFileOpensDialogAndReloadsList() {
        record();
        List<Intent> broadcasts = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(MainService.ACTION_NEW_VIDEO));
        waitGrowing(video, 0);

        controller.withIntent(action("recording.stop")).startCommand(0, 3);
        long length = video.length();
        assertTrue(length > 0);
        sleep(200);
        // The file no longer grows 200 ms after stop, so the stop command has already finished
        // writing it.
        assertEquals(length, video.length());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordingFinishedDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), dialog.getStringExtra(RecordingFinishedDialog.EXTRA_KEY_PATH));
        // The dialog title is the video's file name, not a separate label.
        assertEquals(video.getName(), dialog.getStringExtra(RecordingFinishedDialog.EXTRA_KEY_TITLE));
        flush();
        // The new-video broadcast goes out exactly once, after the main looper runs.
        assertEquals(1, broadcasts.size());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void shakeStopsOnlyWhenShakeToStopIsOn() {
        record();
        // The shake is ignored while shake-to-stop is off, so no finished dialog is started.
        shake();
        assertNull(shadowOf(app).getNextStartedActivity());
        // With shake-to-stop on, the same shake ends the recording and opens the dialog for this
        // file.
        config().setShake(1);
        shake();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(video.getAbsolutePath(), dialog.getStringExtra(RecordingFinishedDialog.EXTRA_KEY_PATH));
    }

    @Test
    @Config(qualifiers = "land")
    public void audioSourceZeroRecordsVideoOnlyAtAFittedSize() {
        config().setAudioSource(0);
        record();
        controller.withIntent(action("recording.stop")).startCommand(0, 3);
        // Audio source 0 means only the video encoder is configured.
        assertEquals(1, configured.size());
        MediaFormat format = configured.get(0);
        assertEquals("video/avc", format.getString(MediaFormat.KEY_MIME));
        // Height 720 and width scaled to the 470:320 landscape screen: 720 × 470 / 320 = 1057.5.
        // The tolerance of 1 accepts either rounding, since the ints are compared as doubles.
        assertEquals(1057, format.getInteger(MediaFormat.KEY_WIDTH), 1);
        assertEquals(720, format.getInteger(MediaFormat.KEY_HEIGHT), 1);
    }

    @Test
    public void stopWhilePausedLeavesTheNextRecordingUnpaused() {
        record();
        controller.withIntent(action("recording.pause")).startCommand(0, 3);
        controller.withIntent(action("recording.stop")).startCommand(0, 4);
        controller.withIntent(startIntent()).startCommand(0, 5);
        flush();
        // If the paused flag from the earlier recording had survived, this toggle would resume and
        // the timer would reach 00:02. Seeing 00:00 shows the new recording started unpaused and
        // is now paused.
        controller.withIntent(action("recording.pause")).startCommand(0, 6);
        idle(2);
        assertEquals("00:00", timer());
        controller.withIntent(action("recording.stop")).startCommand(0, 7);
    }

    @Test
    public void refusedCaptureEndsTheRecordingSoARetryRecords() {
        controller.withIntent(action("recording.start")
            .putExtra(MainService.EXTRA_RESULT_CODE_REQUEST_RECORDING, Activity.RESULT_CANCELED)
            .putExtras(projectionData())).startCommand(0, 2);
        // A refused consent must still drop the foreground state.
        flush();
        assertTrue(shadowOf(service).isForegroundStopped());
        idle(2);
        // No finished dialog appears for a refused consent, because nothing was recorded.
        assertNull(shadowOf(app).getNextStartedActivity());
        record();
        controller.withIntent(action("recording.stop")).startCommand(0, 4);
        assertEquals(video.getAbsolutePath(),
            shadowOf(app).getNextStartedActivity().getStringExtra(RecordingFinishedDialog.EXTRA_KEY_PATH));
    }

    @Test
    public void destroyWhileRecordingFinishesTheFileAndStopsTheTimer() {
        record();
        waitGrowing(video, 0);
        idle(1);
        controller.destroy();
        // After destroy, the file settles and stays the same size. The recorder window's timer
        // also freezes at 00:01 even after two more looper seconds.
        long length = settledLength();
        idle(2);
        sleep(200);
        assertEquals(length, video.length());
        View recorder = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE)))
            .getViews().get(2);
        assertEquals("00:01", ((TextView) recorder.findViewById(R.id.recorderTimer)).getText().toString());
    }

    private Intent startIntent() {
        return action("recording.start")
            .putExtra(MainService.EXTRA_RESULT_CODE_REQUEST_RECORDING, Activity.RESULT_OK)
            .putExtras(projectionData());
    }

    private void record() {
        controller.withIntent(startIntent()).startCommand(0, 2);
        flush();
        // record() needs exactly one file in the folder right after start, and takes it as the
        // recording under test.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
            "ScreenRecorder/videos").listFiles();
        assertEquals(1, files.length);
        video = files[0];
    }

    private ShadowMediaCodec.CodecConfig codec() {
        // Input and output buffers of 4096 bytes; process copies input to output unchanged, so
        // written media bytes are the raw input.
        return new ShadowMediaCodec.CodecConfig(4096, 4096, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                configured.add(format);
            }
        });
    }

    private static Intent projectionData() {
        Binder binder = new Binder();
        Object projection = Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
            new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                if (method.getName().equals("asBinder")) {
                    return binder;
                }
                return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
            });
        // Attaching the proxy lets an in-process lookup on the binder find it directly, with no
        // real IPC.
        binder.attachInterface((IInterface) projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // The extras copy the shape of a capture consent result, carrying the projection binder
        // under the framework's extra key.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    private void shake() {
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (float z : new float[] {SensorManager.GRAVITY_EARTH + 15, SensorManager.GRAVITY_EARTH}) {
            shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] {0, 0, z}).build());
        }
    }

    private String timer() {
        FrameLayout parent = new FrameLayout(app);
        // Inflates the last foreground notification's RemoteViews into a throwaway parent to read
        // the timer text the user would see.
        TextView timer = shadowOf(service).getLastForegroundNotification().contentView.apply(app, parent)
            .findViewById(R.id.tvTimer);
        return timer.getText().toString();
    }

    private long settledLength() {
        // Real-time wait so writes already under way land before the length is read.
        sleep(300);
        return video.length();
    }

    private static void waitGrowing(File file, long from) {
        // Polls for up to 100 × 20 ms, about 2 s of real time, then fails if the file never grew
        // past `from`.
        for (int i = 0; i < 100 && file.length() <= from; i++) {
            sleep(20);
        }
        assertTrue(file.length() > from);
    }

    private Intent action(String action) {
        return new Intent(app, MainService.class).setAction(action);
    }

    private static AppConfig config() {
        return SRApp.getInstance().getAppConfig();
    }

    private static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Moves the looper ahead in one-second steps, one per elapsed timer second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static void flush() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure, so the helpers need no checked exception.
            throw new AssertionError(e);
        }
    }
}
