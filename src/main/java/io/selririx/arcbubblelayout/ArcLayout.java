/*
 * Measures itself from the radius attribute alone, without reading the parent's measure specs, and
 * places its children in onLayout. Center buttons are stacked at one origin beside the arc's wall,
 * and the other visible children are spread at equal angles around that origin at axisRadius. The
 * arc, the axis radius and the reverse flag can change at runtime, and each setter requests a new
 * layout. Children carry this class's LayoutParams, whose center-button flag is read from XML.
 */
package io.selririx.arcbubblelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.screenrecorder.R;

/**
 * Lays its center buttons against the wall of its {@link Arc} and every other visible child on a
 * half circle of the axis radius around them. The layout is radius deep from that wall and twice
 * the radius along it.
 */
public class ArcLayout extends ViewGroup {

    /**
     * Used when the XML leaves arc_origin out.
     */
    private Arc arc = Arc.RIGHT;
    private int radius;
    private int axisRadius;
    /**
     * false places the buttons in child order starting from startAngle; true reverses that order.
     */
    private boolean reverseAngle;

    public ArcLayout(Context context) {
        this(context, null);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcLayout, defStyleAttr, 0);
        // The XML integer is used as an index into Arc.values(), so the order LEFT, RIGHT, BOTTOM
        // must match the attribute's values. A value outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        arc = Arc.values()[a.getInt(R.styleable.ArcLayout_arc_origin, arc.ordinal())];
        // radius sets only this view's size; axisRadius is the distance of the fanned buttons from
        // the origin.
        radius = a.getDimensionPixelSize(R.styleable.ArcLayout_arc_radius, 0);
        axisRadius = a.getDimensionPixelSize(R.styleable.ArcLayout_arc_axisRadius, 0);
        a.recycle();
    }

    public int getRadius() {
        return radius;
    }

    public int getAxisRadius() {
        return axisRadius;
    }

    public void setAxisRadius(int axisRadius) {
        this.axisRadius = axisRadius;
        requestLayout();
    }

    public Arc getArc() {
        return arc;
    }

    public void setArc(Arc arc) {
        this.arc = arc;
        requestLayout();
    }

    public void setReverseAngle(boolean reverseAngle) {
        this.reverseAngle = reverseAngle;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured without limits, so each one takes the size it asks for.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        boolean bottom = arc == Arc.BOTTOM;
        // Example: radius 200 gives 400 wide by 200 high for BOTTOM, and 200 wide by 400 high for
        // LEFT or RIGHT.
        setMeasuredDimension(bottom ? 2 * radius : radius, bottom ? radius : 2 * radius);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int centerSize = 0;
        int count = 0;
        // First pass: the largest center-button width (height for BOTTOM) sets how far the origin
        // sits from the wall, and the other visible children are counted to get the angle step.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (((LayoutParams) child.getLayoutParams()).isCenterButton()) {
                centerSize = Math.max(centerSize, arc == Arc.BOTTOM ? child.getMeasuredHeight() : child.getMeasuredWidth());
            } else {
                count++;
            }
        }
        // The origin is the middle of the center button, which touches the wall.
        float originX = arc == Arc.LEFT ? centerSize / 2f : arc == Arc.RIGHT ? width - centerSize / 2f : width / 2f;
        // Example: RIGHT with width 200, height 400 and a 60-pixel center button puts the origin
        // at x 170, y 200.
        float originY = arc == Arc.BOTTOM ? height - centerSize / 2f : height / 2f;

        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            float x = originX;
            float y = originY;
            if (!((LayoutParams) child.getLayoutParams()).isCenterButton()) {
                // Picks the slot; reverseAngle mirrors it, so with 3 buttons index 0 takes slot 2.
                int position = reverseAngle ? count - 1 - index : index;
                // Each button sits in the middle of an equal share of the sweep, never on its
                // ends. RIGHT (start 90, sweep 180) with 3 buttons gives 120, 180 and 240 degrees.
                // count is at least 1 in this branch.
                double angle = Math.toRadians(arc.startAngle + arc.sweepAngle * (position + 0.5f) / count);
                // y grows downward, so 90 degrees is straight below the origin and 180 is to its
                // left; RIGHT therefore fans out away from the right wall.
                x += axisRadius * (float) Math.cos(angle);
                y += axisRadius * (float) Math.sin(angle);
                index++;
            }
            // Every child, center button or not, is centred on its point and keeps its measured
            // size.
            int left = Math.round(x - child.getMeasuredWidth() / 2f);
            int top = Math.round(y - child.getMeasuredHeight() / 2f);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML children get this class's LayoutParams, which read arc_isCenterButton.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converted params keep only the width and height, so the center-button flag starts as
        // false.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params type is converted through generateLayoutParams, which makes that child
        // a non-center button.
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        private boolean centerButton;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcLayout_Layout);
            centerButton = a.getBoolean(R.styleable.ArcLayout_Layout_arc_isCenterButton, false);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public boolean isCenterButton() {
            return centerButton;
        }
    }
}
