/*
 * Runs MainActivity's video tab over a video folder that setUp empties before each test. Each test
 * fills the folder with files whose byte size, last-modified time and registered duration it
 * chooses. Helpers lay the list out at a fixed size to reach rows, read row titles in order, open
 * a row's option popup and pick an item by position, and confirm the latest alert dialog. The
 * tests cover listing and the empty state, playback, sorting, rename, share, delete, and the
 * multi-select mode shown in the toolbar title.
 */
package com.valsaro.screenrecorder.views.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.views.activity.MainActivity;
import com.valsaro.screenrecorder.views.activity.PlayerVideoActivity;
import com.valsaro.screenrecorder.views.dialog.RenameDialog;
import com.valsaro.screenrecorder.views.dialog.SortDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {
    private File dir;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private VideoFragment fragment;

    @Before
    public void setUp() {
        // Makes AsyncTask work run on the calling thread, so a folder scan completes while the
        // main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        dir = new File(SRApp.getInstance().getAppConfig().getVideoLocation());
        dir.mkdirs();
        // Empties the folder so each test sees only the files it creates.
        for (File f : dir.listFiles()) f.delete();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    /**
     * Writes size zero bytes, so the file length equals size, and sets the modified time to date.
     * A duration is registered with the shadow metadata retriever only when positive, so a file
     * made with 0 has none.
     */
    private File video(String name, int size, long duration, long date) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(date);
        if (duration > 0) ShadowMediaMetadataRetriever.addMetadata(f.getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        return f;
    }

    /**
     * The three files order differently under every sort key: by name a, b, c; by date a, c, b; by
     * size b (100), c (200), a (300); by duration c (1000), a (2000), b (3000).
     */
    private void threeVideos() throws IOException {
        video("a.mp4", 300, 2000, 1_600_000_001_000L);
        video("b.mp4", 100, 3000, 1_600_000_003_000L);
        video("c.mp4", 200, 1000, 1_600_000_002_000L);
    }

    /**
     * Launches MainActivity without a tab extra and takes the VideoFragment from its fragment
     * manager after the first scan has run.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) fragment = (VideoFragment) f;
        }
    }

    private void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Measures and lays out the RecyclerView at 320 by 2000 pixels, tall enough that each row of
     * these small lists gets a laid-out view holder.
     */
    private View row(int i) {
        RecyclerView rcv = fragment.rcv_video;
        rcv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rcv.layout(0, 0, 320, 2000);
        return rcv.findViewHolderForAdapterPosition(i).itemView;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fragment.videoAdapter.getItemCount(); i++) {
            names.add(text(row(i), R.id.tv_title_name_video));
        }
        return names;
    }

    private String toolbarTitle() {
        return ((TextView) activity.findViewById(R.id.tv_title_toolbar_home)).getText().toString();
    }

    /**
     * The popup's content is a ListView picked by position; the tests use 0 for rename, 1 for
     * share and 3 for delete.
     */
    private void menu(int row, int item) {
        row(row).findViewById(R.id.imv_ic_option).performClick();
        idle();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, item, 0);
        idle();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listShowsFolderVideosWithEmptyStateAndPullToRefresh() throws IOException {
        start();
        assertEquals(View.VISIBLE, fragment.tv_no_video.getVisibility());
        assertEquals(View.VISIBLE, fragment.imv_no_video.getVisibility());

        // Only clip.mp4 is listed: notes.txt has a duration but is not an .mp4, and broken.mp4 has
        // no registered duration.
        video("clip.mp4", 2048, 65_000, 1_600_000_000_000L);
        video("notes.txt", 10, 1000, 1_600_000_000_000L);
        video("broken.mp4", 10, 0, 1_600_000_000_000L);
        fragment.swipeRefresh.setRefreshing(true);
        fragment.onRefresh();
        idle();

        assertEquals(1, fragment.videoAdapter.getItemCount());
        View row = row(0);
        assertEquals("clip.mp4", text(row, R.id.tv_title_name_video));
        // 2048 bytes show as "2.0 KB", and 65 000 ms shows as "01:05", one minute and five
        // seconds.
        assertEquals("Size: 2.0 KB", text(row, R.id.tv_size_video));
        assertEquals("01:05", text(row, R.id.tv_duration));
        assertEquals(View.GONE, fragment.tv_no_video.getVisibility());
        assertFalse(fragment.swipeRefresh.isRefreshing());
        assertTrue(fragment.swipeRefresh.isEnabled());
    }

    @Test
    public void tapOnRowPlaysItFullScreen() throws IOException {
        File f = video("clip.mp4", 10, 1000, 1_600_000_000_000L);
        start();
        row(0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerVideoActivity.class.getName(), play.getComponent().getClassName());
        // The extras use these literal keys, and the player built from this intent must show the
        // title it received.
        assertEquals(f.getPath(), play.getStringExtra("EXTRA_KEY_PATH"));
        assertEquals("clip.mp4", play.getStringExtra("EXTRA_KEY_TITLE"));

        PlayerVideoActivity player = Robolectric.buildActivity(PlayerVideoActivity.class, play).setup().get();
        assertEquals("clip.mp4", ((TextView) player.findViewById(R.id.tv_title_player_video)).getText().toString());
    }

    @Test
    public void sortDialogResortsByEachKeyBothWaysAndTheChoiceIsKept() throws IOException {
        threeVideos();
        start();
        // The first load matches only name descending: c, b, a.
        assertEquals(Arrays.asList("c.mp4", "b.mp4", "a.mp4"), names());
        int[] radios = {R.id.rdo_name, R.id.rdo_date, R.id.rdo_size, R.id.rdo_duration};
        // Ascending orders for each key follow the radios' order, as traced in threeVideos.
        // Descending is each string reversed, so size descending "bca" becomes "acb".
        String[] ascending = {"abc", "acb", "bca", "cab"};
        for (int k = 0; k < radios.length; k++) {
            for (boolean asc : new boolean[]{true, false}) {
                activity.findViewById(R.id.imv_sortby).performClick();
                Intent intent = shadowOf(activity).getNextStartedActivity();
                SortDialog dialog = Robolectric.buildActivity(SortDialog.class, intent).setup().get();
                ((RadioButton) dialog.findViewById(radios[k])).setChecked(true);
                dialog.findViewById(asc ? R.id.btnASCENDING_dialog_sort : R.id.btnDESCENDING_dialog_sort).performClick();
                idle();
                assertTrue(dialog.isFinishing());
                // Each letter becomes a file name; for example, "cab" gives c.mp4, a.mp4, b.mp4.
                String order = asc ? ascending[k] : new StringBuilder(ascending[k]).reverse().toString();
                List<String> expected = new ArrayList<>();
                for (char c : order.toCharArray()) expected.add(c + ".mp4");
                assertEquals(expected, names());
            }
        }
        // The last choice was duration descending, "bac", and a plain refresh must keep that
        // order.
        fragment.onRefresh();
        idle();
        assertEquals(Arrays.asList("b.mp4", "a.mp4", "c.mp4"), names());
    }

    @Test
    public void renameNeedsMp4AndANewNameThenRenamesAndReloads() throws IOException {
        File a = video("a.mp4", 10, 1000, 1_600_000_000_000L);
        video("b.mp4", 10, 1000, 1_600_000_000_000L);
        // Registers a duration under the target name in advance, so the renamed file has one and
        // appears in the reloaded list.
        ShadowMediaMetadataRetriever.addMetadata(new File(dir, "z.mp4").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        start();
        // The three attempts fail on the extension, fail on an existing name, then succeed, and a
        // toast reports each one.
        String[] typed = {"a.avi", "b.mp4", "z.mp4"};
        String[] toasts = {"The name must end with .mp4", "The file b.mp4 already exists", "Renamed"};
        for (int i = 0; i < typed.length; i++) {
            // Row 1 of the name-descending list is a.mp4, and item 0 opens the rename dialog with
            // its path.
            menu(1, 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(a.getPath(), intent.getStringExtra("path"));
            RenameDialog dialog = Robolectric.buildActivity(RenameDialog.class, intent).setup().get();
            ((TextView) dialog.findViewById(R.id.edt_rename_dialog)).setText(typed[i]);
            dialog.findViewById(R.id.tv_save_rename_dialog).performClick();
            idle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // After the one successful rename, a.mp4 is gone, and the name-descending list shows z.mp4
        // before b.mp4.
        assertFalse(a.exists());
        assertEquals(Arrays.asList("z.mp4", "b.mp4"), names());
    }

    @Test
    public void menuSharesTheFileAndDeletesItAfterConfirming() throws IOException {
        File a = video("a.mp4", 10, 1000, 1_600_000_000_000L);
        File b = video("b.mp4", 10, 1000, 1_600_000_000_000L);
        start();
        // Row 1 is a.mp4, and sharing goes through a chooser whose inner intent carries the file
        // as EXTRA_STREAM.
        menu(1, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getAbsolutePath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // Row 0 is b.mp4, and item 3 deletes it only after the confirmation is accepted.
        menu(0, 3);
        assertTrue(b.exists());
        confirm();
        assertFalse(b.exists());
        assertTrue(a.exists());
        assertEquals(Arrays.asList("a.mp4"), names());
    }

    @Test
    public void selectionModeSelectsAllTogglesDeletesAndBackLeaves() throws IOException {
        threeVideos();
        start();
        View tabs = activity.findViewById(R.id.sliding_tabs_home);
        View selectAll = activity.findViewById(R.id.imv_btn_select_all);
        View delete = activity.findViewById(R.id.imv_btn_delete);

        // A finger held past the long-press timeout, then lifted: the long press is consumed.
        View pressed = row(0);
        pressed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        pressed.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        // The long press must produce haptic feedback and start selection with the held row
        // counted.
        assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(pressed).lastHapticFeedbackPerformed());
        assertEquals("1 video selected", toolbarTitle());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imv_ic_option).getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.GONE, tabs.getVisibility());
        // Select all toggles: the first click selects all three rows and the second clears them,
        // leaving "0 video selected".
        selectAll.performClick();
        idle();
        assertEquals("3 videos selected", toolbarTitle());
        selectAll.performClick();
        idle();
        assertEquals("0 video selected", toolbarTitle());
        // With nothing selected, delete shows a message dialog instead of asking for confirmation.
        delete.performClick();
        Dialog none = ShadowDialog.getLatestDialog();
        assertEquals("No video is selected to delete.",
                ((TextView) none.findViewById(android.R.id.message)).getText().toString());
        none.dismiss();
        // In selection mode, a plain tap adds the row to the selection instead of playing it.
        row(1).performClick();
        idle();
        assertEquals("1 video selected", toolbarTitle());
        // Back leaves selection mode, restoring the tabs and the app title.
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("Screen Recorder", toolbarTitle());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imv_ic_option).getVisibility());

        row(0).performLongClick();
        idle();
        // The toolbar back button also leaves selection mode, so the next system back happens
        // outside it and only shows the quit toast.
        activity.findViewById(R.id.imv_btn_back).performClick();
        idle();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        activity.onBackPressed();
        assertEquals("Press back again to quit", ShadowToast.getTextOfLatestToast());

        row(0).performLongClick();
        idle();
        selectAll.performClick();
        idle();
        // Deleting all three after confirmation empties both the folder and the list, and the tabs
        // come back.
        delete.performClick();
        confirm();
        assertEquals(0, dir.listFiles().length);
        assertEquals(View.VISIBLE, fragment.tv_no_video.getVisibility());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // A file added after the mass delete must appear on refresh.
        video("d.mp4", 10, 1000, 1_600_000_000_000L);
        fragment.onRefresh();
        idle();
        assertEquals(Arrays.asList("d.mp4"), names());
    }

    /**
     * b.mp4 is removed from disk after being selected, so the delete meets a file that is already
     * gone. a.mp4 and c.mp4 are still removed, and the list keeps only the row for b.mp4.
     */
    @Test
    public void deletingSelectedFilesEndsWhenOneIsAlreadyGone() throws IOException {
        threeVideos();
        start();
        row(0).performLongClick();
        idle();
        activity.findViewById(R.id.imv_btn_select_all).performClick();
        idle();
        new File(dir, "b.mp4").delete();
        activity.findViewById(R.id.imv_btn_delete).performClick();
        confirm();
        assertEquals(0, dir.listFiles().length);
        assertEquals(Arrays.asList("b.mp4"), names());
    }
}
