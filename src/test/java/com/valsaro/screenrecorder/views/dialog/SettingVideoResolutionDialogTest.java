/*
 * Opens the settings chooser dialog once for each mode, passing the mode number in the KEY_DIALOG
 * extra. For each mode it checks the title and that only that mode's group is visible among the
 * four radio groups. It then checks that choosing a radio and pressing OK stores the value in the
 * shared AppConfig.
 */
package com.valsaro.screenrecorder.views.dialog;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.valsaro.screenrecorder.AppConfig;
import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.SRApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.IntSupplier;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SettingVideoResolutionDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachModeShowsItsGroupAndSavesItsValue() {
        AppConfig c = SRApp.getInstance().getAppConfig();
        // Each row holds the mode number, expected title, visible group, radio to click, value
        // that should be saved and a getter that reads it back. For example, mode 3 clicks
        // rdoCountdown10 and expects getCountdown() to return 10.
        Object[][] modes = {
                {1, "Video quality", R.id.rdoGroupVideoQuality, R.id.rdoVideoQuality12, 12, (IntSupplier) c::getVideoQuality},
                {2, "Audio source", R.id.rdoGroupAudioSource, R.id.rdoAudioSourceAll, 3, (IntSupplier) c::getAudioSource},
                {3, "Countdown", R.id.rdoGroupCountdown, R.id.rdoCountdown10, 10, (IntSupplier) c::getCountdown}};
        for (Object[] m : modes) {
            SettingVideoResolutionDialog d = Robolectric.buildActivity(SettingVideoResolutionDialog.class,
                    new Intent(app, SettingVideoResolutionDialog.class).putExtra(SettingVideoResolutionDialog.KEY_DIALOG, (int) m[0])).setup().get();
            assertEquals(m[1], d.tvTitle.getText().toString());
            for (int g : new int[]{R.id.rdoGroupVideoQuality, R.id.rdoGroupVideoResolution, R.id.rdoGroupAudioSource, R.id.rdoGroupCountdown})
                assertEquals(g == (int) m[2] ? View.VISIBLE : View.GONE, d.findViewById(g).getVisibility());
            d.findViewById((int) m[3]).performClick();
            d.btnOk.performClick();
            assertEquals((int) m[4], ((IntSupplier) m[5]).getAsInt());
        }
    }
}
