/*
 * Replacement of MPAndroidChart's 2-D point (library not served here): the offset at which a
 * MarkerView is drawn from its point, in pixels.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {

    public final float x;
    public final float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
