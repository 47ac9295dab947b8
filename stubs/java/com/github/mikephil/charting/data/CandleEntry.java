/*
 * Replacement of MPAndroidChart's CandleEntry (library not served here). This app builds none; its
 * marker only tests for it and then shows getHigh() (the candle's high) instead of the y value.
 */
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private final float high;

    public CandleEntry(float x, float high) {
        super(x, high);
        this.high = high;
    }

    /** the candle's high */
    public float getHigh() {
        return high;
    }
}
