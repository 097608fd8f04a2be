/*
 * Inflates bubble_arc under Robolectric and, for each Arc side at two axis radii, measures the
 * ArcLayout with unspecified specs, lays it out at its measured size and checks three things: its
 * size, where the center button sits, and that four children lie on a circle of the axis radius
 * around that button. The children must also sit on the inward side of the button and run in a
 * steady order along the arc. btnPauseResume is made GONE before the loop, so every pass measures
 * with it hidden.
 */
package io.selririx.arcbubblelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.valsaro.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArcLayoutTest {

    @Test
    public void childrenSitAtTheAxisRadiusOverTheArcAroundTheCenterButton() {
        View bubble = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.bubble_arc, null);
        ArcLayout arc = bubble.findViewById(R.id.arc_layout);
        View center = arc.findViewById(R.id.btnExpand);
        arc.findViewById(R.id.btnPauseResume).setVisibility(View.GONE);
        assertEquals(Arc.RIGHT, arc.getArc());
        assertEquals(110, arc.getRadius());
        for (Arc side : Arc.values()) {
            for (int axis : new int[] {64, 38}) {
                // reverse is true only at axis 38, so each side is checked once in normal order at
                // 64 and once reversed at 38.
                boolean reverse = axis == 38;
                arc.setArc(side);
                arc.setAxisRadius(axis);
                arc.setReverseAngle(reverse);
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                arc.measure(unspecified, unspecified);
                arc.layout(0, 0, arc.getMeasuredWidth(), arc.getMeasuredHeight());
                int w = arc.getWidth();
                int h = arc.getHeight();
                // With radius 110, BOTTOM measures 220 wide by 110 tall; every other side measures
                // 110 by 220.
                assertEquals(side == Arc.BOTTOM ? 220 : 110, w);
                assertEquals(side == Arc.BOTTOM ? 110 : 220, h);
                float ox = cx(center);
                float oy = cy(center);
                // The button center is 22 px in from the left edge for LEFT, 22 px in from the
                // right edge for RIGHT, and mid-width otherwise; the 0.5 tolerance absorbs the
                // half pixel cx can give.
                assertEquals(side == Arc.LEFT ? 22 : side == Arc.RIGHT ? w - 22 : w / 2, ox, 0.5);
                assertEquals(side == Arc.BOTTOM ? h - 22 : h / 2, oy, 0.5);
                // Equality binds tighter than ^, so this is (side != RIGHT) ^ reverse; for
                // example, RIGHT at 64 gives false, so positions must fall.
                boolean rising = side != Arc.RIGHT ^ reverse;
                // Starting at the far extreme lets the first child pass the order check.
                float previous = rising ? -Float.MAX_VALUE : Float.MAX_VALUE;
                for (int id : new int[] {R.id.btnStart, R.id.btnListStyle, R.id.btnSetting, R.id.btnScreenshot}) {
                    View child = arc.findViewById(id);
                    float dx = cx(child) - ox;
                    float dy = cy(child) - oy;
                    // A 1 px tolerance allows for child bounds rounded to whole pixels.
                    assertEquals(axis, Math.hypot(dx, dy), 1);
                    assertTrue(side == Arc.LEFT ? dx > 0 : side == Arc.RIGHT ? dx < 0 : dy < 0);
                    // Order is read along x for BOTTOM and along y for the other sides.
                    float along = side == Arc.BOTTOM ? dx : dy;
                    assertTrue(rising ? along > previous : along < previous);
                    previous = along;
                }
            }
        }
    }

    private static float cx(View v) {
        return (v.getLeft() + v.getRight()) / 2f;
    }

    private static float cy(View v) {
        return (v.getTop() + v.getBottom()) / 2f;
    }
}
