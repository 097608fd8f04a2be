/*
 * Tests MainActivity's first screen and its back-to-quit behaviour, with storage, audio and
 * overlay permissions granted first. The start helper builds the activity through setup and then
 * runs posted main-looper work, so the service start and tab selection are in place before
 * asserting.
 */
package com.valsaro.screenrecorder.views.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.valsaro.screenrecorder.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start(Intent intent) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    @Test
    public void startsHomeAndServiceWhenAllowed() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        // EXTRA_TAB_SETTING selects page 1, and on that page the sort icon is hidden.
        MainActivity a = start(new Intent(app, MainActivity.class).putExtra(MainActivity.EXTRA_TAB, MainActivity.EXTRA_TAB_SETTING));
        assertEquals("Screen Recorder", a.tv_title_toolbar.getText().toString());
        assertEquals(2, a.sliding_tabs_home.getTabCount());
        assertEquals("Videos", a.sliding_tabs_home.getTabAt(0).getText().toString());
        assertEquals("Settings", a.sliding_tabs_home.getTabAt(1).getText().toString());
        assertEquals(1, a.viewpager_home.getCurrentItem());
        assertEquals(View.GONE, a.imv_sortby.getVisibility());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());
        // Once everything is allowed, the activity opens the service with "recording.open".
        assertEquals("recording.open", service.getAction());
    }

    @Test
    public void backTwiceWithin800msQuits() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity a = start(new Intent(app, MainActivity.class));
        a.onBackPressed();
        assertEquals("Press back again to quit", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A gap of exactly 800 ms is too late, so this press only shows the toast again and
        // restarts the window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // Only 700 ms after the previous press, this one falls inside the window and the activity
        // finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
