/*
 * Runs the screen recorder as a started service: a floating bubble and a custom notification send
 * user actions, either as listener callbacks or as intents to onStartCommand, which drive start,
 * pause, resume and stop. A RECORDING_START intent stores the MediaProjection grant, and
 * onStartPernament then builds a muxer with a screen encoder and an optional audio encoder, sized
 * from the display and the app config. While recording, a Handler runnable ticks once a second to
 * update the timer in both the notification and the bubble. Stopping releases the muxer, opens a
 * finished dialog for the file, scans it into the media store and broadcasts ACTION_NEW_VIDEO. An
 * accelerometer listener can stop a recording on a strong shake, and the muxer is shared state
 * guarded by oSync.
 */
package com.valsaro.screenrecorder.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.serenegiant.utils.FileUtils;
import com.valsaro.screenrecorder.AppConfig;
import com.valsaro.screenrecorder.Constants;
import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.core.RecordingAction;
import com.valsaro.screenrecorder.core.media.MediaAudioEncoder;
import com.valsaro.screenrecorder.core.media.MediaConfig;
import com.valsaro.screenrecorder.core.media.MediaEncoder;
import com.valsaro.screenrecorder.core.media.MediaMuxerWrapper;
import com.valsaro.screenrecorder.core.media.MediaScreenEncoder;
import com.valsaro.screenrecorder.core.typecheck.AudioResource;
import com.valsaro.screenrecorder.util.CommonUtils;
import com.valsaro.screenrecorder.util.StringUtils;
import com.valsaro.screenrecorder.views.activity.MainActivity;
import com.valsaro.screenrecorder.views.activity.TransparentActivity;
import com.valsaro.screenrecorder.views.custom.RecordBubbleArcManager;
import com.valsaro.screenrecorder.views.dialog.RecordingFinishedDialog;

import java.io.File;

import timber.log.Timber;

/**
 * Implements the bubble's listener, so bubble buttons call into the same pause, resume and stop
 * methods that the notification intents reach through onStartCommand.
 */
public class MainService extends Service implements RecordBubbleArcManager.OnBubbleEventListener {

    /**
     * Action of the local broadcast sent once a finished video has been saved and scanned.
     */
    public static final String ACTION_NEW_VIDEO = "screenrecorder.new.video";
    /**
     * Key of the MediaProjection result code, which startRecording reads from the stored start
     * intent, defaulting to 0 when absent.
     */
    public static final String EXTRA_RESULT_CODE_REQUEST_RECORDING = "result.code.request.recording";
    private WindowManager windowManager;
    private MediaProjectionManager projectionManager;
    /**
     * Static lock held around every create, stop, pause and resume of muxer, and shared by all
     * instances of the service.
     */
    private static final Object oSync = new Object();
    /**
     * Non-null only while a recording session is open: startRecording sets it, and
     * stopScreenRecord and onDestroy clear it.
     */
    private MediaMuxerWrapper muxer;
    private RecordBubbleArcManager recordBubbleArcManager;
    /**
     * True from the start of startRecording until stopScreenRecord finishes; it gates the shake
     * check and keeps onStartPernament from starting a second session.
     */
    private boolean isRecording;
    /**
     * Set just before a shake-triggered stop and cleared when onStopRecordingClick finishes; the
     * shake check is skipped while it is true.
     */
    private boolean isStopShaking;
    /**
     * True between pauseScreenRecord and resumeScreenRecord; RECORDING_PAUSE reads it to toggle.
     */
    private boolean isPausing;
    /**
     * The RECORDING_START intent carrying the projection grant, kept until onStartPernament passes
     * it to startRecording.
     */
    private Intent mediaProjectionIntent;

    static {
        // Runs at class load; setMediaConfig replaces this value with a videos subfolder before
        // each muxer is built.
        FileUtils.DIR_NAME = Constants.APP_NAME;
    }

    /**
     * Seconds shown by the timer. Pausing keeps the count and stopScreenRecord resets it to 0, so
     * a resumed recording continues from where it paused.
     */
    private long timestampElapse = 0L;

    //Notification
    private RemoteViews remoteViews;
    //Notification id
    private static final int NOTIFICATION_ID = 8878;
    /**
     * Built once in onCreate around remoteViews; a change to remoteViews only shows after build()
     * is posted again through startForeground.
     */
    private NotificationCompat.Builder notiBuilder;
    //Call back handler to update notification
    private Handler notificationHandler = new Handler();
    //Notification Runnable
    private Runnable notificationRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick increments the second count, writes the formatted time into the
            // notification and the bubble, re-posts the notification, then schedules itself again;
            // removing the callback is the only way it stops.
            timestampElapse++;
            String newTime = StringUtils.formatTimeMediaWithTotalSecond(timestampElapse);
            remoteViews.setTextViewText(R.id.tvTimer, newTime);
            startForeground(NOTIFICATION_ID, notiBuilder.build());
            recordBubbleArcManager.updateTimer(newTime);
            notificationHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Only logs encoder lifecycle events; no service state depends on them.
     */
    private final MediaEncoder.MediaEncoderListener mediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(final MediaEncoder encoder) {
            Timber.v("onPrepared:encoder=" + encoder);
        }

        @Override
        public void onStopped(final MediaEncoder encoder) {
            Timber.v("onStopped:encoder=" + encoder);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.tag(MainService.class.getSimpleName());
        // remoteViews must exist before configRemotesView wires its buttons, and windowManager
        // must be set before showBubble hands it to the bubble.
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
        configRemotesView();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // Ongoing and not auto-cancelled, so the notification stays until stopForeground removes
        // it.
        notiBuilder = new NotificationCompat.Builder(this)
                .setOngoing(true)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContent(remoteViews);
        // The bubble appears as soon as the service is created, before any recording starts.
        showBubble();
        setupSensor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding fails with this exception; the service is driven by started intents, such as the
        // notification's PendingIntents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("MainService started");
        // Sticky by default, so a killed service is recreated; such a restart can deliver a null
        // intent, which the check below passes over.
        int result = START_STICKY;
        if (intent != null && intent.getAction() != null) {
            if (RecordingAction.RECORDING_REQUEST.equals(intent.getAction())) {
                startRequestRecording();
            } else if (RecordingAction.RECORDING_START.equals(intent.getAction())) {
                // Only stores the grant and flags the bubble; the recording itself starts in
                // onStartPernament.
                mediaProjectionIntent = intent;
                recordBubbleArcManager.setRecording(true);
            } else if (RecordingAction.RECORDING_PAUSE.equals(intent.getAction())) {
                // RECORDING_PAUSE toggles, so the notification's single pause button also resumes.
                if (isPausing) {
                    resumeScreenRecord();
                } else {
                    pauseScreenRecord();
                }
            } else if (RecordingAction.RECORDING_RESUME.equals(intent.getAction())) {
                // Only a paused recording resumes; a running one already has its timer.
                if (isPausing) {
                    resumeScreenRecord();
                }
            } else if (RecordingAction.RECORDING_STOP.equals(intent.getAction())) {
                stopScreenRecord();
                // A stop ends the session, so the system need not recreate the service.
                result = START_NOT_STICKY;
            } else if (RecordingAction.RECORDING_OPEN.equals(intent.getAction())) {
            } else if (RecordingAction.RECORDING_SCREENSHOT.equals(intent.getAction())) {
            }
        }
        return result;
    }

    private void showBubble() {
        // Creates the floating bubble with this service as its listener and leaves it collapsed.
        recordBubbleArcManager = new RecordBubbleArcManager(this, windowManager);
        recordBubbleArcManager.setBubbleEventListener(this);
        recordBubbleArcManager.showBubble();
        recordBubbleArcManager.collapse();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bubble's windows are removed by swallowBubble before it closes the service.
        if (sensorManager != null) {
            // Shake callbacks stop first, then the timer, then any recording still open is
            // stopped.
            sensorManager.unregisterListener(sensorListener);
        }
        notificationHandler.removeCallbacks(notificationRunnable);
        // A service destroyed mid-recording still stops the muxer here, but without the dialog,
        // media scan or broadcast that stopScreenRecord adds.
        synchronized (oSync) {
            if (muxer != null) {
                muxer.stopRecording();
                muxer = null;
            }
        }
    }

    /**
     * Wires each notification control to an intent back to this service, delivered to
     * onStartCommand. A button and its label share one PendingIntent, and distinct actions and
     * request codes keep the four intents apart.
     */
    public void configRemotesView() {
        //Pause
        Intent intentPause = new Intent(this, MainService.class);
        intentPause.setAction(RecordingAction.RECORDING_PAUSE);
        PendingIntent pendingIntentPause = PendingIntent.getService(this, 1, intentPause,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btnPause, pendingIntentPause);
        remoteViews.setOnClickPendingIntent(R.id.tvPause, pendingIntentPause);
        //Stop
        Intent intentStop = new Intent(this, MainService.class);
        intentStop.setAction(RecordingAction.RECORDING_STOP);
        PendingIntent pendingIntentStop =
            PendingIntent.getService(this, 2, intentStop, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btnStop, pendingIntentStop);
        remoteViews.setOnClickPendingIntent(R.id.tvStop, pendingIntentStop);
        //Screenshot
        Intent intentScreenshot = new Intent(this, MainService.class);
        intentScreenshot.setAction(RecordingAction.RECORDING_SCREENSHOT);
        PendingIntent pendingIntentScreenshot =
            PendingIntent.getService(this, 3, intentScreenshot, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btnScreenshot, pendingIntentScreenshot);
        remoteViews.setOnClickPendingIntent(R.id.tvScreenshot, pendingIntentScreenshot);
        //Timer click resumes recording
        Intent intentResume = new Intent(this, MainService.class);
        intentResume.setAction(RecordingAction.RECORDING_RESUME);
        PendingIntent pendingIntentResume =
            PendingIntent.getService(this, 4, intentResume, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.tvTimer, pendingIntentResume);
    }

    private void startRequestRecording() {
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context, which
        // has no task of its own.
        Intent intent = new Intent(getApplicationContext(), TransparentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void setMediaConfig() {
        AppConfig config = SRApp.getInstance().getAppConfig();
        // WIDTH takes the configured height and HEIGHT the configured width; the scaling in
        // startRecording reads them in this arrangement.
        MediaConfig.WIDTH = config.getHeightFromVideoResolution(config.getVideoResolution());
        MediaConfig.HEIGHT = config.getWidthFromVideoResolution(config.getVideoResolution());
        // Used as a per-pixel factor: startRecording multiplies it by the output pixel count to
        // get the encoder bit rate.
        MediaConfig.BITRATE = config.getVideoQuality();
        FileUtils.DIR_NAME = "ScreenRecorder/videos";
        // With the hide option the bubble's controls are hidden while recording; stopScreenRecord
        // shows them again.
        if (config.getHide()) {
            recordBubbleArcManager.hideControl(true);
        }
    }

    private void startRecording(final Intent data) {
        Timber.v("startScreenRecord:sMuxer=" + muxer);
        // isRecording and the timer are set before the projection is checked. When no muxer
        // comes of it, stopScreenRecord sets them back.
        isRecording = true;
        setMediaConfig();
        // Resets the notification to a zero timer and a pause icon before it is first posted.
        remoteViews.setTextViewText(R.id.tvTimer, "00:00");
        remoteViews.setImageViewResource(R.id.btnPause, R.drawable.ic_btn_pause_3);
        startForeground(NOTIFICATION_ID, notiBuilder.build());
        notificationHandler.postDelayed(notificationRunnable, 1000);
        synchronized (oSync) {
            // An existing muxer means a session is already open, so nothing new is built and the
            // stop check below is skipped.
            if (muxer == null) {
                final int resultCode =
                    data.getIntExtra(EXTRA_RESULT_CODE_REQUEST_RECORDING, 0);
                // A null projection leaves muxer null, which leads to stopScreenRecord after the
                // lock.
                final MediaProjection projection =
                    projectionManager.getMediaProjection(resultCode, data);

                if (projection != null) {
                    final DisplayMetrics metrics = getResources().getDisplayMetrics();
                    final int width = metrics.widthPixels;
                    final int height = metrics.heightPixels;
                    // Landscape fits the display into a box MediaConfig.HEIGHT wide and
                    // MediaConfig.WIDTH tall, and portrait uses the box the other way round.
                    // Taking the larger scale makes both sides fit while keeping the aspect ratio;
                    // a scale below 1, when the display is smaller than the box, enlarges the
                    // output.
                    int dst_width;
                    int dst_height;
                    // Scale the display size down to fit the configured video size
                    if (width > height) {
                        float scale_x = 1.0f * width / MediaConfig.HEIGHT;
                        float scale_y = 1.0f * height / MediaConfig.WIDTH;
                        float scale = Math.max(scale_x, scale_y);
                        dst_width = (int) (width / scale);
                        dst_height = (int) (height / scale);
                    } else {
                        // E.g. a 1080x2340 portrait display with WIDTH 720 and HEIGHT 1280:
                        // scale_x is 1.5, scale_y is 1.828125, the larger wins, and the output is
                        // 590x1280.
                        float scale_x = 1.0f * width / MediaConfig.WIDTH;
                        float scale_y = 1.0f * height / MediaConfig.HEIGHT;
                        float scale = Math.max(scale_x, scale_y);
                        dst_width = (int) (width / scale);
                        dst_height = (int) (height / scale);
                    }
                    try {
                        // The encoder objects are not kept in fields; every later call reaches
                        // them through muxer.
                        muxer = new MediaMuxerWrapper(this, ".mp4");
                        // for screen capturing
                        new MediaScreenEncoder(muxer, mediaEncoderListener,
                            projection, dst_width, dst_height, metrics.densityDpi,
                            (int) (MediaConfig.BITRATE * dst_width * dst_height),
                            MediaConfig.DEFAULT_FRAMERATE);
                        // The NODE source records no audio, ALL uses the default microphone source
                        // and ENVIRONMENT the voice-communication source; any other value also
                        // gets no audio encoder.
                        if (SRApp.getInstance().getAppConfig().getAudioSource()
                            != AudioResource.ST_AUDIO_RESOURCE_NODE) {
                            if (SRApp.getInstance()
                                .getAppConfig()
                                .getAudioSource() == AudioResource.ST_AUDIO_RESOURCE_ALL) {
                                CommonUtils.log("Audio:ALL");
                                new MediaAudioEncoder(muxer, mediaEncoderListener,
                                    MediaRecorder.AudioSource.DEFAULT);
                            } else if (SRApp.getInstance().getAppConfig().getAudioSource()
                                == AudioResource.ST_AUDIO_RESOURCE_ENVIRONMENT) {
                                CommonUtils.log("Audio:ENVIRONMENT");
                                new MediaAudioEncoder(muxer, mediaEncoderListener,
                                    MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                            }
                        }
                        muxer.prepare();
                        muxer.startRecording();
                    } catch (final Exception e) {
                        // Any failure while building or starting drops the muxer, so the check
                        // after the lock stops the half-started session and resets the UI.
                        muxer = null;
                        Toast.makeText(this,
                            "Can't not record, missing storage permission or codec,..",
                            Toast.LENGTH_SHORT).show();
                        Timber.e("startScreenRecord:", e);
                    }
                }
            }
        }
        // Handles a null projection and a failed start alike.
        if (muxer == null) {
            stopScreenRecord();
        }
    }

    private void stopScreenRecord() {
        try {
            // A paused recording is resumed first, so the muxer is stopped from a running state
            // and the pause control is set back.
            if (isPausing) {
                resumeScreenRecord();
            }
            // The path is read before muxer is cleared below, because the dialog and the media
            // scan both need it. Without a muxer nothing was recorded.
            String path = muxer != null ? muxer.getOutputPath() : null;
            recordBubbleArcManager.hideControl(false);
            timestampElapse = 0L;
            // Removes the notification and cancels the timer, which would otherwise post the
            // notification again on its next tick.
            stopForeground(true);
            notificationHandler.removeCallbacks(notificationRunnable);
            recordBubbleArcManager.setRecording(false);
            synchronized (oSync) {
                if (muxer != null) {
                    muxer.stopRecording();
                    muxer = null;
                }
            }
            // With no path only the flag is reset, so no dialog, scan or broadcast follows.
            if (path == null) {
                isRecording = false;
                return;
            }
            File file = new File(path);
            Intent intent = new Intent(this, RecordingFinishedDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(RecordingFinishedDialog.EXTRA_KEY_PATH, path);
            intent.putExtra(RecordingFinishedDialog.EXTRA_KEY_TITLE,
                file.getName());
            startActivity(intent);
            // Scans the file so media apps can list it, then tells local listeners that a new
            // video exists.
            MediaScannerConnection.scanFile(this, new String[] { path }, null, null);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_NEW_VIDEO));
            isRecording = false;
        } catch (Exception e) {
            // Any failure in the stop sequence is only printed.
            e.printStackTrace();
        }
    }

    private void pauseScreenRecord() {
        // Cancel the update timer
        notificationHandler.removeCallbacks(notificationRunnable);
        isPausing = true;
        recordBubbleArcManager.setPausing(true);
        // Swaps the control to resume and posts the notification again so the change shows.
        remoteViews.setImageViewResource(R.id.btnPause, R.drawable.ic_resume);
        remoteViews.setTextViewText(R.id.tvPause, getString(R.string.resume));
        startForeground(NOTIFICATION_ID, notiBuilder.build());
        synchronized (oSync) {
            if (muxer != null) {
                // Pausing the muxer runs under the lock; without a muxer only the UI switches to
                // paused.
                muxer.pauseRecording();
            }
        }
    }

    private void resumeScreenRecord() {
        // Start the update timer again
        notificationHandler.postDelayed(notificationRunnable, 1000);
        isPausing = false;
        recordBubbleArcManager.setPausing(false);
        remoteViews.setImageViewResource(R.id.btnPause, R.drawable.ic_btn_pause_3);
        remoteViews.setTextViewText(R.id.tvPause, getString(R.string.pause));
        startForeground(NOTIFICATION_ID, notiBuilder.build());
        synchronized (oSync) {
            if (muxer != null) {
                muxer.resumeRecording();
            }
        }
    }

    @Override public void onStartRecordingClick() {
        // The bubble's start button goes through the same permission request as RECORDING_REQUEST.
        startRequestRecording();
    }

    @Override public void onPauseRecordingClick() {
        pauseScreenRecord();
        notificationHandler.removeCallbacks(notificationRunnable);
    }

    @Override public void onResumeRecordingClick() {
        resumeScreenRecord();
    }

    @Override public void onStopRecordingClick() {
        stopScreenRecord();
        stopForeground(true);
        notificationHandler.removeCallbacks(notificationRunnable);
        // Clearing the flag lets a later shake stop the next recording.
        isStopShaking = false;
    }

    @Override public void onListStyleIconClick() {
        Intent intent = new Intent(this, MainActivity.class);
        // Opens the main screen in a fresh task, clearing any task it already had.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override public void onScreenshotClick() {
    }

    @Override public void onClosed() {
        // Closing the bubble stops the service, which then runs onDestroy.
        stopSelf();
    }

    @Override public void onStartPernament() {
        // Starts only once per session, using the grant stored by RECORDING_START.
        if (!isRecording) {
            startRecording(mediaProjectionIntent);
        }
    }

    private SensorManager sensorManager;
    private float aceVal;
    private float aceLast;
    private float shake;
    private final SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            aceLast = aceVal;
            // Magnitude of the acceleration vector; shake adds each change in it to a running
            // value that decays by 10% per event, so one jolt or several quick ones build it up
            // while steady readings let it fade.
            aceVal = (float) Math.sqrt((double) x * x + y * y + z * z);
            float delta = aceVal - aceLast;
            // E.g. at rest aceVal is about 9.8; a reading of magnitude 25 gives a delta of 15.2
            // and a shake of 15.2, which passes the test, and later steady readings decay it to
            // 13.7, 12.3, 11.1.
            shake = shake * 0.9f + delta;

            // Stop recording on a strong shake when enabled
            if (isRecording) {
                // The int cast truncates, so shake must reach 13; a shake config value of 0 turns
                // this stop off.
                if (!isStopShaking && (int) shake > 12 &&
                    SRApp.getInstance().getAppConfig().getShake() != 0) {
                    CommonUtils.log("onSensorChanged STOP VIDEO : " + shake);
                    Log.e("sontieulog2", "shake stop");
                    isStopShaking = true;
                    onStopRecordingClick();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private void setupSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registration happens only when an accelerometer exists; otherwise no shake can stop a
        // recording.
        if (sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) !=
            null) {
            sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
            // Both readings start at standard gravity, so a first reading at rest gives a delta
            // near 0 rather than a false shake.
            aceLast = aceVal = SensorManager.GRAVITY_EARTH;
            shake = 0.00f;
        }
    }
}
