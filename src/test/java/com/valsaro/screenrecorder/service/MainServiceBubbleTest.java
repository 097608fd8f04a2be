/*
 * Robolectric tests start MainService with the "recording.open" action and drive its floating
 * overlay windows by sending synthetic touch events to the recorder view. They check which windows
 * are visible, where the recorder sits and which side the arc menu opens on. Every test relies on
 * setUp reading the views added to the shadow window manager in the order they were added: index 1
 * is the arc bubble, index 2 the recorder and index 3 the window the trash test removes. The tap
 * and drag helpers both go through touch, which dispatches to the recorder, and then through idle,
 * which runs the work the service posts on the main looper.
 */
package com.valsaro.screenrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.views.activity.MainActivity;

import io.selririx.arcbubblelayout.Arc;
import io.selririx.arcbubblelayout.ArcLayout;
import io.selririx.arcbubblelayout.HardKeyLinearLayout;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainServiceBubbleTest {

    private MainService service;
    private List<View> windows;
    private View bubble;
    private View recorder;

    @Before
    public void setUp() {
        // The service needs overlay permission before it adds any of its windows.
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.buildService(MainService.class, new Intent("recording.open"))
            .create().startCommand(0, 1).get();
        // Lets the work posted during start run, so the window list is complete before it is read.
        idle();
        windows = windows();
        bubble = windows.get(1);
        recorder = windows.get(2);
    }

    @Test
    public void startAddsTheBubbleWindowsCollapsedToTheRecorderAtTheRightWall() {
        // Five windows are added, but after start only the recorder is visible.
        assertEquals(5, windows.size());
        assertEquals(View.GONE, windows.get(0).getVisibility());
        assertEquals(View.GONE, bubble.getVisibility());
        assertEquals(View.GONE, windows.get(3).getVisibility());
        assertEquals(View.GONE, windows.get(4).getVisibility());
        assertEquals(View.VISIBLE, recorder.getVisibility());
        // The default Robolectric screen is 320 wide, so the recorder rests at x = 276, flush with
        // the right edge.
        assertEquals(320 - 44, params(recorder).x);
        // The recorder is centred vertically: (470 - 24) / 2 - 22 = 223 - 22 = 201.
        assertEquals((470 - 24) / 2 - 22, params(recorder).y);
    }

    @Test
    public void tapExpandsTheArcOverTheRecorderAndBtnExpandCollapsesIt() throws Exception {
        tap();
        assertExpandedOverRecorder();
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.btnSetting).getVisibility());
        assertEquals(View.GONE, bubble.findViewById(R.id.btnPauseResume).getVisibility());
        bubble.findViewById(R.id.btnExpand).performClick();
        idle();
        assertEquals(View.GONE, bubble.getVisibility());
        assertEquals(View.VISIBLE, recorder.getVisibility());

        // A drag moves the recorder by the finger's offset: x = 276 + (164 - 290) = 150 and y =
        // 201 + (409 - 210) = 400. That stays clear of both side walls, so the arc turns to open
        // upward from the bottom.
        drag(290, 210, 164, 409);
        assertEquals(150, params(recorder).x);
        assertEquals(Arc.BOTTOM, arc().getArc());
        tap();
        // The expanded bubble has to follow the recorder to its new spot, not go back to the start
        // position.
        assertExpandedOverRecorder();
    }

    @Test
    public void recorderLetGoPastTheMiddleSticksToThatWall() throws Exception {
        // The raw drop point would be x = 276 + (100 - 290) = 86, which is left of the middle
        // (160), so it snaps to 0. The height keeps the offset: y = 201 + (250 - 210) = 241.
        drag(290, 210, 100, 250);
        assertEquals(0, params(recorder).x);
        assertEquals(241, params(recorder).y);
        assertEquals(Arc.LEFT, arc().getArc());
        drag(10, 250, 200, 250);
        assertEquals(320 - 44, params(recorder).x);
        assertEquals(Arc.RIGHT, arc().getArc());
    }

    @Test
    public void recorderDraggedIntoTheTrashClosesTheBubbleAndStopsTheService() throws Exception {
        View trash = windows.get(3);
        // This drop lands at x = 150, y = 201 + 139 = 340. That is higher than the bottom-drop
        // case and is the spot the service treats as the trash.
        drag(290, 210, 164, 349);
        List<View> left = windows();
        assertFalse(left.contains(bubble));
        assertFalse(left.contains(recorder));
        assertFalse(left.contains(trash));
        // Besides removing its windows, the service must end itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void settingsOpensMainActivityOnTheSettingsTabAndListOpensIt() throws Exception {
        tap();
        bubble.findViewById(R.id.btnSetting).performClick();
        Intent settings = shadowOf(service).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), settings.getComponent().getClassName());
        // Settings must open MainActivity on tab index 1, while the list button must send no tab
        // extra at all.
        assertEquals(1, settings.getIntExtra(MainActivity.EXTRA_TAB, 0));
        idle();
        assertEquals(View.VISIBLE, recorder.getVisibility());
        tap();
        bubble.findViewById(R.id.btnListStyle).performClick();
        Intent list = shadowOf(service).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), list.getComponent().getClassName());
        assertFalse(list.hasExtra(MainActivity.EXTRA_TAB));
    }

    @Test
    public void backKeyRunsTheBackListenerOncePerPress() {
        HardKeyLinearLayout layout = new HardKeyLinearLayout(service);
        int[] backs = {0};
        layout.setBacklistener(true, () -> backs[0]++);
        assertTrue(layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // Both the down and the up event are consumed, yet the listener runs only once, so a full
        // press counts as one back action.
        assertEquals(1, backs[0]);
    }

    /**
     * When expanded, the bubble window is placed so that its btnExpand child sits exactly on the
     * collapsed recorder's origin: bubble origin plus child offset equals recorder origin.
     */
    private void assertExpandedOverRecorder() {
        View btnExpand = bubble.findViewById(R.id.btnExpand);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals(View.GONE, recorder.getVisibility());
        assertEquals(params(recorder).x, params(bubble).x + btnExpand.getLeft());
        assertEquals(params(recorder).y, params(bubble).y + btnExpand.getTop());
    }

    private ArcLayout arc() {
        return bubble.findViewById(R.id.arc_layout);
    }

    private void tap() {
        // The tap lands 10 px inside the recorder's top-left corner, which keeps it on the view
        // wherever the recorder has moved.
        int x = params(recorder).x + 10;
        int y = params(recorder).y + 10;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private void drag(int fromX, int fromY, int toX, int toY) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // Waits 310 ms of real time between press and move. The tap helper has no such wait, and
        // this gap is the only timing difference between the two gestures.
        Thread.sleep(310);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and meta state is 0. The same x and y are read as
        // the raw screen position the service works with.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        recorder.findViewById(R.id.recorder).dispatchTouchEvent(event);
        // The event came from the MotionEvent pool, so it goes back to the pool after dispatch.
        event.recycle();
    }

    private List<View> windows() {
        // Returns the views in the order they were added, which the index-based fields in setUp
        // depend on.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static WindowManager.LayoutParams params(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    private static void idle() {
        // Moves the main looper clock 600 ms ahead, so the service's delayed runnables and
        // animations due in that time finish before the asserts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
