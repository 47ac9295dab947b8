/*
 * Replacement of MPAndroidChart's Entry (library not served here): one point of a data set,
 * with the getter this app calls (getY(): the y value).
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    /** the y value */
    public float getY() {
        return y;
    }
}
