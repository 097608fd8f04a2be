/*
 * Tests OnPermissionDialog's four modes and the permission chain MainActivity runs on launch:
 * storage, then audio, then overlay, then starting the service. Permission requests show up as
 * started activities carrying the requested names, and refuse() answers one with a denial.
 * lastStarted() takes the intent the queue returns first and drains the rest, so later checks see
 * only newer starts. The open helpers check that an intent really targets the dialog before
 * building it. Each test grants a different set of permissions first, which decides where in the
 * chain the flow begins.
 */
package com.valsaro.screenrecorder.views.dialog;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.views.activity.MainActivity;

import org.junit.Test;
import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnPermissionDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private OnPermissionDialog open(Intent intent) {
        assertEquals(OnPermissionDialog.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OnPermissionDialog.class, intent).setup().get();
    }

    private OnPermissionDialog open(int mode) {
        return open(new Intent(app, OnPermissionDialog.class).putExtra(OnPermissionDialog.KEY_DIALOG, mode));
    }

    private MainActivity home() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private Intent lastStarted() {
        Intent last = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return last;
    }

    private void refuse(Activity a, String permission) {
        Intent ask = lastStarted();
        // The request must ask for exactly this one permission.
        assertArrayEquals(new String[]{permission}, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1}));
    }

    @Test
    public void eachModeShowsItsTextPictureAndButtons() {
        // Columns are mode, description string, picture, Cancel visibility and extra-text
        // visibility. Overlay mode is the only row that hides both Cancel and the extra text, and
        // storage is the only one that hides only Cancel.
        int[][] modes = {
                {OnPermissionDialog.DIALOG_WRITE_STORAGE, R.string.label_dialog_per_write_storage, R.mipmap.ic_permission_storage, View.GONE, View.VISIBLE},
                {OnPermissionDialog.DIALOG_AUDIO_RECORD, R.string.label_dialog_per_audio_record, R.mipmap.ic_permission_microphone, View.VISIBLE, View.VISIBLE},
                {OnPermissionDialog.DIALOG_DRAW_OVERLAYS, R.string.label_dialog_per_overlay, R.mipmap.ic_permission_draw, View.GONE, View.GONE},
                {OnPermissionDialog.DIALOG_CAN_WRITE, R.string.label_dialog_onpermission, R.mipmap.ic_permission_ta, View.VISIBLE, View.VISIBLE}};
        for (int[] m : modes) {
            OnPermissionDialog d = open(m[0]);
            assertTrue(d.tvDesDialog.getText().toString().contains(app.getString(m[1])));
            assertEquals(m[2], shadowOf(d.imvUse.getDrawable()).getCreatedFromResId());
            assertEquals(m[3], d.btnCancle.getVisibility());
            assertEquals(m[4], d.tvDesDialogMore.getVisibility());
        }
    }

    @Test
    public void refusedStorageOpensStorageModeWhoseOkGoesOnToAudio() {
        MainActivity a = home();
        refuse(a, WRITE_EXTERNAL_STORAGE);
        Intent dialog = lastStarted();
        assertEquals(OnPermissionDialog.DIALOG_WRITE_STORAGE, dialog.getIntExtra(OnPermissionDialog.KEY_DIALOG, 0));
        // Storage is granted before OK, so pressing OK moves the chain on to the audio request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        OnPermissionDialog d = open(dialog);
        d.btnOk.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(d.isFinishing());
        assertArrayEquals(new String[]{RECORD_AUDIO}, lastStarted().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }

    @Test
    public void refusedStorageThenAllowedWithAudioGrantedStartsService() {
        // Audio and overlay are already allowed, so granting storage is the last step and OK goes
        // straight to starting the service.
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity a = home();
        refuse(a, WRITE_EXTERNAL_STORAGE);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        open(lastStarted()).btnOk.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("recording.open", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void audioCancelGoesOnToOverlay() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity a = home();
        refuse(a, RECORD_AUDIO);
        OnPermissionDialog d = open(lastStarted());
        d.btnCancle.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(d.isFinishing());
        // Cancelling audio shows the refusal toast and moves on to the overlay dialog without
        // starting the service.
        assertEquals("No Permission Record audio", ShadowToast.getTextOfLatestToast());
        assertEquals(OnPermissionDialog.DIALOG_DRAW_OVERLAYS, lastStarted().getIntExtra(OnPermissionDialog.KEY_DIALOG, 0));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void writeSettingsReturnClosesWithoutAnOverlayAnswer() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        List<Intent> answers = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        }, new IntentFilter(OnPermissionDialog.ACTION_PERMISSION_OVERLAY_PERMISSION));
        OnPermissionDialog d = open(OnPermissionDialog.DIALOG_CAN_WRITE);
        d.btnOk.performClick();
        Intent settings = lastStarted();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        shadowOf(d).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(d.isFinishing());
        // Returning from write settings closes the dialog without sending the overlay-permission
        // local broadcast.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void overlayOkStartsServiceOnceAllowed() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        // Storage and audio are granted but overlays are not, so the chain stops at the overlay
        // dialog.
        home();
        Intent dialog = lastStarted();
        assertEquals(OnPermissionDialog.DIALOG_DRAW_OVERLAYS, dialog.getIntExtra(OnPermissionDialog.KEY_DIALOG, 0));
        OnPermissionDialog d = open(dialog);
        d.btnOk.performClick();
        Intent settings = lastStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        shadowOf(d).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        // Coming back with overlays still off reopens the overlay dialog and starts no service.
        assertEquals(OnPermissionDialog.DIALOG_DRAW_OVERLAYS, lastStarted().getIntExtra(OnPermissionDialog.KEY_DIALOG, 0));
        assertNull(shadowOf(app).getNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        open(OnPermissionDialog.DIALOG_DRAW_OVERLAYS).btnOk.performClick();
        shadowOf(getMainLooper()).idle();
        // Once overlays are allowed, OK in overlay mode starts the service with "recording.open".
        assertEquals("recording.open", shadowOf(app).getNextStartedService().getAction());
    }
}
