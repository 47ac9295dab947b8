/*
 * Replacement of MPAndroidChart's LineDataSet (library not served here), with the setters this
 * app calls: one line of a LineChart, its entries, label and look, and the drawing of it.
 * Sizes are in dp.
 */
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    public enum Mode {
        CUBIC_BEZIER
    }

    private final List<Entry> entries;
    private final String label;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0xFF3F8FD2;
    private int circleColor = 0xFF3F8FD2;
    private int holeColor = Color.WHITE;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private float valueTextSize = 9f;
    private float cubicIntensity = 0.2f;
    private float highlightWidth = 1f;
    private boolean drawCircles = true;
    private boolean circleHole = true;
    private boolean cubic;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** line colour */
    public void setColor(int color) {
        this.color = color;
    }

    /** circle colour */
    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    /** line width */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    /** circle radius */
    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    /** whether circles have a hole (in the hole colour) */
    public void setDrawCircleHole(boolean hole) {
        this.circleHole = hole;
    }

    /** colour of the circles' hole */
    public void setCircleColorHole(int color) {
        this.holeColor = color;
    }

    /** size of the values' text */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    /** whether a circle is drawn at each point */
    public void setDrawCircles(boolean draw) {
        this.drawCircles = draw;
    }

    /** how much a cubic line bends, 0 (straight) to 1 */
    public void setCubicIntensity(float intensity) {
        this.cubicIntensity = intensity;
    }

    /** width of the highlight line */
    public void setHighlightLineWidth(float width) {
        this.highlightWidth = width;
    }

    /** CUBIC_BEZIER draws a smooth curve through the points instead of straight segments */
    public void setMode(Mode mode) {
        this.cubic = mode == Mode.CUBIC_BEZIER;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public void draw(Canvas canvas, Matrix toPixels, float density, boolean drawValues) {
        int n = entries.size();
        if (n == 0) {
            return;
        }
        // the path in values, then mapped to pixels: a cubic curve stays one under the mapping
        Path path = new Path();
        path.moveTo(entries.get(0).getX(), entries.get(0).getY());
        float k = cubicIntensity / 6f;
        for (int i = 1; i < n; i++) {
            Entry p1 = entries.get(i - 1);
            Entry p2 = entries.get(i);
            if (cubic) {
                Entry p0 = entries.get(Math.max(i - 2, 0));
                Entry p3 = entries.get(Math.min(i + 1, n - 1));
                path.cubicTo(p1.getX() + (p2.getX() - p0.getX()) * k, p1.getY() + (p2.getY() - p0.getY()) * k,
                        p2.getX() - (p3.getX() - p1.getX()) * k, p2.getY() - (p3.getY() - p1.getY()) * k,
                        p2.getX(), p2.getY());
            } else {
                path.lineTo(p2.getX(), p2.getY());
            }
        }
        path.transform(toPixels);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth * density);
        paint.setColor(color);
        canvas.drawPath(path, paint);

        float[] pts = new float[n * 2];
        for (int i = 0; i < n; i++) {
            pts[i * 2] = entries.get(i).getX();
            pts[i * 2 + 1] = entries.get(i).getY();
        }
        toPixels.mapPoints(pts);
        float r = circleRadius * density;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; drawCircles && i < n; i++) {
            paint.setColor(circleColor);
            canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], r, paint);
            if (circleHole) {
                paint.setColor(holeColor);
                canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], r / 2, paint);
            }
        }
        if (drawValues) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(valueTextSize * density);
            paint.setTextAlign(Paint.Align.CENTER);
            float above = (drawCircles ? r : 0) + 4 * density;
            for (int i = 0; i < n; i++) {
                canvas.drawText(AxisBase.plain(entries.get(i).getY()), pts[i * 2], pts[i * 2 + 1] - above, paint);
            }
        }
    }

    @Override
    public void drawHighlight(Canvas canvas, Matrix toPixels, float density, Entry entry, RectF content) {
        float[] pt = {entry.getX(), entry.getY()};
        toPixels.mapPoints(pt);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(highlightWidth * density);
        paint.setColor(color);
        paint.setAlpha(0x50);
        canvas.drawLine(pt[0], content.top, pt[0], content.bottom, paint);
    }
}
