/*
 * Tests video trimming in EditVideoActivity against a fake clip.mp4 in the configured video
 * folder. Shadow metadata gives the clip a 10000 ms duration, and a shadow extractor gives it one
 * AVC track whose samples are SAMPLES. The save helper launches the activity, sets the start and
 * end seekbars and presses save. AsyncTask work runs inline, so by the time the main looper is
 * idled, any output file is already written. A successful trim is expected to leave a new mp4 next
 * to the original holding exactly the sample bytes.
 */
package com.valsaro.screenrecorder.views.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.Fragment;
import android.widget.SeekBar;

import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.model.VideoObj;
import com.valsaro.screenrecorder.views.fragment.VideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {
    /**
     * Sample bytes the extractor returns; a trimmed file must contain exactly these.
     */
    private static final byte[] SAMPLES = {1, 2, 3, 4, 5};
    private File dir;
    private File video;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask background work on the calling thread, so the save finishes inside
        // performClick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dir = new File(SRApp.getInstance().getAppConfig().getVideoLocation());
        dir.mkdirs();
        // Empties the folder, so clip.mp4 is the only file and any new file can be attributed to
        // the trim.
        for (File f : dir.listFiles()) f.delete();
        video = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file's two bytes are never parsed; the shadows key their fake metadata and track
            // on its path.
            out.write(new byte[]{9, 9});
        }
        // Duration in milliseconds as a string, which sets the end seekbar's maximum to 10000.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), SAMPLES);
    }

    private EditVideoActivity save(Intent intent, int start, int end) {
        EditVideoActivity activity = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
        SeekBar sbStart = activity.findViewById(R.id.sb_start_edit);
        SeekBar sbEnd = activity.findViewById(R.id.sb_end_edit);
        assertEquals(10000, sbEnd.getMax());
        sbStart.setProgress(start);
        sbEnd.setProgress(end);
        activity.findViewById(R.id.btn_save_edit).performClick();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void editFromListSavesFromZeroBesideOriginalAndListShowsIt() throws Exception {
        // MainActivity only reaches its video list once storage, audio and overlay permissions are
        // all granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(getMainLooper()).idle();
        VideoFragment fragment = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) fragment = (VideoFragment) f;
        }
        // clip.mp4 is the only file, so it is the first video in the list.
        fragment.onItemEditClick(fragment.videoAdapter.listVideos.get(0), 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(video.getPath(), started.intent.getStringExtra(EditVideoActivity.KEY_PATH));

        EditVideoActivity edit = save(started.intent, 0, 4000);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Lists every file except the original, which should be only the one the trim wrote.
        File[] made = dir.listFiles((d, name) -> !name.equals("clip.mp4"));
        assertEquals(1, made.length);
        assertTrue(made[0].getName().endsWith(".mp4"));
        assertArrayEquals(SAMPLES, Files.readAllBytes(made[0].toPath()));

        // Gives the new file its own duration so the list can read it when it reloads.
        ShadowMediaMetadataRetriever.addMetadata(made[0].getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        shadowOf(getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (VideoObj v : fragment.videoAdapter.listVideos) names.add(v.getName());
        // The list must hold both files after the edit result comes back; the names act as the
        // failure message.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("clip.mp4", made[0].getName())));
    }

    @Test
    public void endNotAfterStartWritesNothingAndStaysOpen() {
        // Start and end are both 5000, so the range is empty. No file is written, the activity
        // stays open and a toast explains why.
        EditVideoActivity activity = save(new Intent().putExtra(EditVideoActivity.KEY_PATH, video.getPath()), 5000, 5000);
        assertEquals(Arrays.asList("clip.mp4"), Arrays.asList(dir.list()));
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.edit_end_not_after_start), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        // Backing out after a failed save reports RESULT_CANCELED to the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
