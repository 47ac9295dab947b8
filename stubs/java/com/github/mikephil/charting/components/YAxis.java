/*
 * Replacement of MPAndroidChart's YAxis (library not served here), with the setters this app
 * calls: the left axis carries the value range, labels, dashed grid lines and limit lines;
 * the right one, when enabled, repeats the left's range with its own labels.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {

    private final List<LimitLine> limitLines = new ArrayList<>();
    private float[] gridDash;

    /** grid lines dashed: dash length, gap and phase in dp */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    /** adds a limit line */
    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    /** {dash, gap, phase} in dp, or null for solid grid lines */
    public float[] getGridDash() {
        return gridDash;
    }
}
