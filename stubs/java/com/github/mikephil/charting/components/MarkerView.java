/*
 * Replacement of MPAndroidChart's MarkerView (library not served here): a view inflated from a
 * layout that LineChart shows at the point a tap picked. The chart calls refreshContent (which
 * subclasses extend to fill the layout; here it measures and lays the view out) and then draws it
 * at the point moved by getOffset().
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends FrameLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called with the picked entry before the marker is drawn. */
    public void refreshContent(Entry e, Highlight highlight) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** where the marker's top left goes, from the point */
    public MPPointF getOffset() {
        return new MPPointF(0, 0);
    }

    /** Draws the marker with its top left at (x, y) of the chart. */
    public void drawAt(Canvas canvas, float x, float y) {
        canvas.save();
        canvas.translate(x, y);
        draw(canvas);
        canvas.restore();
    }
}
