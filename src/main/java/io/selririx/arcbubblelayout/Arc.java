package io.selririx.arcbubblelayout;

/**
 * The wall the center button of an {@link ArcLayout} sits against; the other buttons fan out from
 * it over a half circle.
 */
public enum Arc {
    LEFT(270, 180),
    RIGHT(90, 180),
    BOTTOM(180, 180);

    final float startAngle;
    final float sweepAngle;

    Arc(float startAngle, float sweepAngle) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }
}
