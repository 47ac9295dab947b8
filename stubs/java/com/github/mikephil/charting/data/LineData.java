/*
 * Replacement of MPAndroidChart's LineData (library not served here): the data sets a LineChart
 * draws, and whether their values are written at the points.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {

    private final List<ILineDataSet> dataSets;
    private boolean drawValues = true;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    /** whether each point's value is written above it */
    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public boolean drawsValues() {
        return drawValues;
    }
}
