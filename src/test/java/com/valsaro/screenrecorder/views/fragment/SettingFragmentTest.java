/*
 * Starts MainActivity on its settings tab with chosen runtime permissions granted and overlay
 * drawing allowed, then checks the settings fragment. The tests cover stored AppConfig values
 * shown as text, the resolution chooser saving only on OK, the shake and hide switches, and the
 * audio row's record-audio permission flow. Permission requests are answered by feeding a result
 * back into the activity. Started intents are read from the application's shadow queue.
 */
package com.valsaro.screenrecorder.views.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valsaro.screenrecorder.AppConfig;
import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.views.activity.MainActivity;
import com.valsaro.screenrecorder.views.dialog.OnPermissionDialog;
import com.valsaro.screenrecorder.views.dialog.SettingVideoResolutionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> home;

    /**
     * Grants only the given permissions before launch, so a test can start without RECORD_AUDIO.
     * The fragment is looked up after idling the main looper, and the helper fails if none is a
     * SettingFragment.
     */
    private SettingFragment start(String... granted) {
        shadowOf(app).grantPermissions(granted);
        ShadowSettings.setCanDrawOverlays(true);
        home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.EXTRA_TAB, MainActivity.EXTRA_TAB_SETTING)).setup();
        shadowOf(getMainLooper()).idle();
        for (Fragment f : home.get().getSupportFragmentManager().getFragments())
            if (f instanceof SettingFragment) return (SettingFragment) f;
        throw new AssertionError("no SettingFragment");
    }

    /**
     * Keeps the first intent taken from the started-activity queue and empties the rest, so the
     * next call sees only activities started afterwards.
     */
    private Intent lastStarted() {
        Intent last = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return last;
    }

    /**
     * Expects a permission request for RECORD_AUDIO alone and grants it if asked. It then returns
     * the result with 0 for granted and -1 for denied, Android's PERMISSION_GRANTED and
     * PERMISSION_DENIED values.
     */
    private void answer(boolean grant) {
        Intent ask = lastStarted();
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{RECORD_AUDIO}, names);
        if (grant) shadowOf(app).grantPermissions(names);
        shadowOf(home.get()).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant ? 0 : -1}));
    }

    @Test
    public void showsStoredValues() {
        AppConfig c = SRApp.getInstance().getAppConfig();
        c.setVideoResolution(480);
        c.setVideoQuality(5);
        c.setAudioSource(3);
        c.setCountdown(5);
        c.setVideoLocation("/sdcard/Movies/rec");
        c.setShake(1);
        c.setHide(true);
        SettingFragment f = start(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        // Stored numbers are formatted for display: 480 becomes "480p", quality 5 becomes "5
        // Mbps", audio source 3 becomes "All" and countdown 5 becomes "5s".
        assertEquals("480p", f.tvResolution.getText().toString());
        assertEquals("5 Mbps", f.tvQuality.getText().toString());
        assertEquals("All", f.tvDesAudio.getText().toString());
        assertEquals("5s", f.tvCountdown.getText().toString());
        assertEquals("/sdcard/Movies/rec", f.tvDesVideoSource.getText().toString());
        assertTrue(f.swShake.isChecked());
        assertTrue(f.swHide.isChecked());
    }

    @Test
    public void chooserSavesOnOkOnly() {
        SettingFragment f = start(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        AppConfig c = SRApp.getInstance().getAppConfig();
        // The first pass picks 360 and cancels, so the stored resolution must stay 720. The second
        // pass picks 360 and presses OK, so it becomes 360.
        for (int ok = 0; ok < 2; ok++) {
            f.rlLayoutVideoResolution.performClick();
            SettingVideoResolutionDialog d = Robolectric.buildActivity(SettingVideoResolutionDialog.class, lastStarted()).setup().get();
            d.findViewById(R.id.rdoVideoResolution360).performClick();
            d.findViewById(ok == 1 ? R.id.btnOk : R.id.btnCancel).performClick();
            assertTrue(d.isFinishing());
            assertEquals(ok == 1 ? 360 : 720, c.getVideoResolution());
        }
        // The label is read after the home activity is paused and resumed, and it must then show
        // the saved value.
        home.pause().resume();
        assertEquals("360p", f.tvResolution.getText().toString());
    }

    @Test
    public void switchesStoreOneZeroAndTrueFalse() {
        SettingFragment f = start(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        AppConfig c = SRApp.getInstance().getAppConfig();
        // The row and the switch each flip the stored value: shake as 1 then 0, hide as true then
        // false.
        f.rlLayoutShake.performClick();
        assertEquals(1, c.getShake());
        f.swShake.performClick();
        assertEquals(0, c.getShake());
        f.rlLayoutHide.performClick();
        assertTrue(c.getHide());
        f.swHide.performClick();
        assertFalse(c.getHide());
    }

    @Test
    public void audioRowAsksForRecordAudioFirst() {
        SRApp.getInstance().getAppConfig().setAudioSource(3);
        SettingFragment f = start(WRITE_EXTERNAL_STORAGE);
        // Without RECORD_AUDIO, the stored source 3 is shown as "None" and reset to 0, and a
        // permission request has already started at launch. Denying it and draining the queue
        // clears it before the row is tapped.
        assertEquals("None", f.tvDesAudio.getText().toString());
        assertEquals(0, SRApp.getInstance().getAppConfig().getAudioSource());
        answer(false);
        lastStarted();

        // A denial after tapping the row starts OnPermissionDialog in its audio-record mode. A
        // later grant opens the chooser in mode 2, the audio source mode.
        f.rlLayoutAudioResource.performClick();
        answer(false);
        Intent explain = lastStarted();
        assertEquals(OnPermissionDialog.class.getName(), explain.getComponent().getClassName());
        assertEquals(OnPermissionDialog.DIALOG_AUDIO_RECORD, explain.getIntExtra(OnPermissionDialog.KEY_DIALOG, 0));

        f.rlLayoutAudioResource.performClick();
        answer(true);
        shadowOf(getMainLooper()).idle();
        Intent chooser = lastStarted();
        assertEquals(SettingVideoResolutionDialog.class.getName(), chooser.getComponent().getClassName());
        assertEquals(2, chooser.getIntExtra(SettingVideoResolutionDialog.KEY_DIALOG, -1));
    }
}
