/*
 * Drives the recording-finished dialog activity in Robolectric against an empty file in the app's
 * external files folder, whose absolute path and name are passed as launch extras. setUp builds
 * and fully starts a new activity before each test. The tests then check the title, the play/pause
 * icon, the share and zoom intents, playback after a return from the zoom screen, and a delete
 * that needs confirmation.
 */
package com.valsaro.screenrecorder.views.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.views.activity.PlayerVideoActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RecordingFinishedDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File video;
    private ActivityController<RecordingFinishedDialog> controller;
    private RecordingFinishedDialog dialog;

    @Before
    public void setUp() throws Exception {
        video = new File(app.getExternalFilesDir(null), "2026-01-02-03-04-05.mp4");
        assertTrue(video.createNewFile());
        Intent intent = new Intent(app, RecordingFinishedDialog.class)
            .putExtra(RecordingFinishedDialog.EXTRA_KEY_PATH, video.getAbsolutePath())
            .putExtra(RecordingFinishedDialog.EXTRA_KEY_TITLE, video.getName());
        controller = Robolectric.buildActivity(RecordingFinishedDialog.class, intent).setup();
        dialog = controller.get();
    }

    @Test
    public void showsTheRecordingTogglesPlayAndSharesOrZoomsIt() {
        assertEquals(video.getName(), dialog.tvTitle.getText().toString());
        dialog.btnPlay.performClick();
        // The icon is identified by the drawable resource it was created from, so one click must
        // switch to the pause icon and a second click back to play.
        assertEquals(R.drawable.ic_btn_pause_2, shadowOf(dialog.btnPlay.getDrawable()).getCreatedFromResId());
        dialog.btnPlay.performClick();
        assertEquals(R.drawable.ic_btn_play_2, shadowOf(dialog.btnPlay.getDrawable()).getCreatedFromResId());

        dialog.btnShare.performClick();
        // Sharing goes through a chooser, so the share intent carrying the file's Uri is inside
        // the chooser's EXTRA_INTENT extra.
        Intent share = shadowOf(dialog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));
        dialog.btnZoom.performClick();
        Intent zoom = shadowOf(dialog).getNextStartedActivity();
        assertEquals(PlayerVideoActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), zoom.getStringExtra(RecordingFinishedDialog.EXTRA_KEY_PATH));
    }

    @Test
    public void backFromZoomThePreparedVideoStillPlays() {
        // Registers a 5000 ms clip for this exact path so the shadow media player has something to
        // prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
            new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Moves the main looper's clock forward three seconds so the queued preparation finishes
        // before the player is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(dialog.player.isPrepared());
        dialog.btnZoom.performClick();
        // Pausing and resuming mimics leaving for the zoom screen and coming back, and the
        // prepared player must still start on the next play click.
        controller.pause().resume();
        dialog.btnPlay.performClick();
        assertTrue(dialog.player.isPlaying());
    }

    @Test
    public void deleteRemovesTheFileAndCloses() {
        dialog.btnRemove.performClick();
        // The first click only opens the confirmation dialog, so the file stays until the positive
        // button is pressed.
        assertTrue(video.exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertTrue(dialog.isFinishing());
    }
}
