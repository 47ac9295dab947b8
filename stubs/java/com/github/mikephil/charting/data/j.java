/*
 * Replacement of MPAndroidChart's LineData (library not served here), under the mangled name this
 * app uses: the data sets a LineChart draws, and whether their values are written at the points.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.d.b.f;

import java.util.List;

public class j {

    private final List<f> dataSets;
    private boolean drawValues = true;

    public j(List<f> dataSets) {
        this.dataSets = dataSets;
    }

    /** whether each point's value is written above it */
    public void a(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public List<f> getDataSets() {
        return dataSets;
    }

    public boolean drawsValues() {
        return drawValues;
    }
}
