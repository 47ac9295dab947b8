/*
 * Replacement of MPAndroidChart's XAxis (library not served here), with the setters this app
 * calls; LineChart draws it at the bottom of the content area.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /** where the labels go: BOTTOM, the only position, is where LineChart draws them */
    public void setPosition(XAxisPosition position) {
    }

    /** whether a vertical grid line is drawn at each label */
    public void setDrawGridLines(boolean draw) {
        this.drawGridLines = draw;
    }

    /** whether the axis line is drawn */
    public void setDrawAxisLine(boolean draw) {
        this.drawAxisLine = draw;
    }

    /** label steps are whole multiples of this (unless the label count is forced) */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }
}
