/*
 * Replacement of MPAndroidChart's highlight (library not served here): the point a tap picked,
 * which LineChart hands to its MarkerView.
 */
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.data.Entry;

public class Highlight {

    /** index of the data set in the chart's data */
    public final int dataSetIndex;
    public final Entry entry;

    public Highlight(int dataSetIndex, Entry entry) {
        this.dataSetIndex = dataSetIndex;
        this.entry = entry;
    }
}
