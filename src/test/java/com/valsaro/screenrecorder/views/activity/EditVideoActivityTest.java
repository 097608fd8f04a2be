package com.valsaro.screenrecorder.views.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.SeekBar;

import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.SRApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {
    private static final byte[] SAMPLES = {1, 2, 3, 4, 5};
    private File dir;
    private File video;
    private List<String> before;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dir = new File(SRApp.getInstance().getAppConfig().getVideoLocation());
        dir.mkdirs();
        video = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{9, 9});
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), SAMPLES);
        before = Arrays.asList(dir.list());
    }

    private EditVideoActivity open(int start, int end) {
        Intent intent = new Intent().putExtra(EditVideoActivity.KEY_PATH, video.getPath());
        EditVideoActivity activity = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
        SeekBar sbStart = activity.findViewById(R.id.sb_start_edit);
        SeekBar sbEnd = activity.findViewById(R.id.sb_end_edit);
        assertEquals(10000, sbEnd.getMax());
        sbStart.setProgress(start);
        sbEnd.setProgress(end);
        activity.findViewById(R.id.btn_save_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void saveFromZeroWritesNewFileBesideOriginal() throws Exception {
        EditVideoActivity activity = open(0, 4000);
        File[] files = dir.listFiles((d, name) -> !before.contains(name));
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".mp4"));
        assertArrayEquals(SAMPLES, Files.readAllBytes(files[0].toPath()));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void endNotAfterStartWritesNothingAndStays() {
        EditVideoActivity activity = open(5000, 5000);
        assertEquals(before, Arrays.asList(dir.list()));
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.edit_end_not_after_start), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
