/*
 * Part of the replacement of MPAndroidChart (library not served here): what the chart's parts
 * (axes, legend, limit lines, description) share, with the setters this app calls on several of
 * them: setEnabled shows or hides a part, setTextSize sets its text size in dp.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class Component {

    protected boolean enabled = true;
    protected float textSize = 10f;
    protected int textColor = Color.DKGRAY;

    /** whether the part is drawn */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** text size in dp */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }
}
