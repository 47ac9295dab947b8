/*
 * Replacement of MPAndroidChart's line data set interface (library not served here): what a
 * LineChart needs of one data set to draw it and its legend entry, and to find the point a tap
 * picks.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    String getLabel();

    int getColor();

    List<Entry> getEntries();

    /** Draws the line, its circles and, if asked, the values; toPixels maps (x, y) to pixels. */
    void draw(Canvas canvas, Matrix toPixels, float density, boolean drawValues);

    /** Draws the highlight line through the entry, across the content area. */
    void drawHighlight(Canvas canvas, Matrix toPixels, float density, Entry entry, RectF content);
}
