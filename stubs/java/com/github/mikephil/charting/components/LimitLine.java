/*
 * Replacement of MPAndroidChart's LimitLine (library not served here), with the setters this app
 * calls: a horizontal line at a value of the left axis, with its label above it at the
 * right end.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends Component {

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private int lineColor = Color.RED;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    /** line width in dp */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    /** line colour */
    public void setLineColor(int color) {
        this.lineColor = color;
    }

    /** label colour */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }
}
