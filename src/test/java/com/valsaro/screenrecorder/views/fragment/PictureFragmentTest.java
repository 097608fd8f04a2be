/*
 * Opens the picture tab with two empty PNG files in the configured screenshot folder. It checks
 * that a long press on a row turns on delete mode with that picture selected. It also checks that
 * detaching and reattaching the fragment keeps both pictures in the adapter.
 */
package com.valsaro.screenrecorder.views.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.adapter.PictureListAdapter;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PictureFragmentTest {
    private FragmentManager manager;
    private PictureFragment fragment;

    @Before
    public void setUp() throws IOException {
        // Makes AsyncTask work run on the calling thread, so the picture list loads synchronously
        // during the commit and the idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File dir = new File(SRApp.getInstance().getAppConfig().getScreenshotLocation());
        dir.mkdirs();
        for (String name : new String[] {"a.png", "b.png"}) {
            new File(dir, name).createNewFile();
        }
        manager = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        fragment = PictureFragment.newInstance();
        manager.beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(getMainLooper()).idle();
    }

    private PictureListAdapter adapter() {
        return (PictureListAdapter) fragment.rcv_picture.getAdapter();
    }

    @Test
    public void longPressEntersDeleteModeWithThePressedPictureSelected() {
        // Measures and lays out the list at 320 by 470 pixels so its first row exists as a child
        // view to press.
        fragment.rcv_picture.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        fragment.rcv_picture.layout(0, 0, 320, 470);
        View pressed = fragment.rcv_picture.getChildAt(0).findViewById(R.id.rll_item_picture);
        assertTrue(pressed.performLongClick());
        assertTrue(adapter().isDeleteMode);
        assertTrue(adapter().listPictureSelected.contains(adapter().listPictures.get(0)));
    }

    @Test
    public void aViewMadeAgainKeepsTheLoadedPictures() {
        assertEquals(2, adapter().getItemCount());
        // Detaching and attaching again destroys and recreates the fragment's view, so the second
        // count shows that the loaded list survives.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        assertEquals(2, adapter().getItemCount());
    }
}
