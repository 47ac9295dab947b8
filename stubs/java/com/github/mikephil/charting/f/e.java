/*
 * Replacement of MPAndroidChart's 2-D point (library not served here), under the mangled name
 * this app uses: the offset at which a MarkerView is drawn from its point, in pixels.
 */
package com.github.mikephil.charting.f;

public class e {

    public final float x;
    public final float y;

    public e(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
