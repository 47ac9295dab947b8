/*
 * Replacement of MPAndroidChart's highlight (library not served here), under the mangled name
 * this app uses: the point a tap picked, which LineChart hands to its MarkerView.
 */
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.data.Entry;

public class d {

    /** index of the data set in the chart's data */
    public final int dataSetIndex;
    public final Entry entry;

    public d(int dataSetIndex, Entry entry) {
        this.dataSetIndex = dataSetIndex;
        this.entry = entry;
    }
}
