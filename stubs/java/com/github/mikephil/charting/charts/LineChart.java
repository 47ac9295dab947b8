/*
 * Replacement of MPAndroidChart's LineChart (library not served here), with the members this app
 * calls: a View that draws its LineData (lines, circles, values), the X axis at the
 * bottom, the left (and, if enabled, right) Y axis with labels through their formatters, grid
 * lines, the left axis's limit lines, the legend and the description. A tap (touch down and up)
 * picks the nearest point: its data set's highlight line and the MarkerView set with setMarker are
 * drawn there; a second tap on the same point hides them. Animations are not played: the final
 * state is drawn at once. No pinch zoom.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Component;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class LineChart extends View {

    private static final int GRID_COLOR = 0xFFDDDDDD;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private LineData data;
    private MarkerView marker;
    private Highlight highlight;
    private boolean touchEnabled = true;
    private boolean drawGridBackground;

    /** the area the data is drawn in and the mapping of values to its pixels, as last drawn */
    private final RectF content = new RectF();
    private final Matrix toPixels = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /** whether the content area gets a light grey background */
    public void setDrawGridBackground(boolean draw) {
        this.drawGridBackground = draw;
    }

    /** whether taps pick points */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** This chart has no pinch zoom, so there is no scaling to allow or forbid. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** the view shown at a picked point */
    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setData(LineData data) {
        this.data = data;
        this.highlight = null;
        invalidate();
    }

    /** Would animate the values up over the duration; the final state is drawn at once. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /** Would animate the lines in from the left over the duration; the final state is drawn at once. */
    public void animateX(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data nothing at all is drawn, where MPAndroidChart writes its no-data text in
        // the middle of the view.
        if (data == null) {
            return;
        }
        List<ILineDataSet> sets = data.getDataSets();
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : sets) {
            for (Entry en : set.getEntries()) {
                xMin = Math.min(xMin, en.getX());
                xMax = Math.max(xMax, en.getX());
                yMin = Math.min(yMin, en.getY());
                yMax = Math.max(yMax, en.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        float[] xr = xAxis.range(xMin, xMax);
        float[] yr = axisLeft.range(yMin, yMax);
        float[] xs = xAxis.positions(xr[0], xr[1]);
        float[] ys = axisLeft.positions(yr[0], yr[1]);
        // The right axis labels the left axis's range and ignores any minimum or maximum set on
        // itself, while MPAndroidChart works out a range for each axis.
        float[] rs = axisRight.positions(yr[0], yr[1]);
        float gap = 6 * density;

        // room around the content area for the labels and the legend
        float halfX = xAxis.isEnabled() ? widest(xAxis, xs) / 2 + gap : 0;
        float left = Math.max(gap + (axisLeft.isEnabled() ? widest(axisLeft, ys) + gap : 0), halfX);
        float right = Math.max(gap + (axisRight.isEnabled() ? widest(axisRight, rs) + gap : 0), halfX);
        float top = gap;
        if (legend.isEnabled() && !legend.isDrawInside()) {
            top += drawLegend(null, gap, gap, getWidth() - gap) + gap;
        }
        float bottom = gap + (xAxis.isEnabled() ? lineHeight(xAxis) + gap : 0);
        content.set(left, top, getWidth() - right, getHeight() - bottom);
        toPixels.setTranslate(-xr[0], -yr[0]);
        toPixels.postScale(content.width() / (xr[1] - xr[0]), -content.height() / (yr[1] - yr[0]));
        toPixels.postTranslate(content.left, content.bottom);

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(content, paint);
        }
        drawGridAndAxisLines(canvas, xs, ys);
        // Limit lines are drawn before the data lines, so they lie under them; MPAndroidChart by
        // default draws them over the data.
        drawLimitLines(canvas, gap);

        canvas.save();
        // nothing below the axis' minimum runs over the X labels
        canvas.clipRect(0, 0, getWidth(), content.bottom + gap);
        if (highlight != null) {
            // The highlight is drawn before the lines, so it lies under them, and is only a
            // vertical line; MPAndroidChart draws highlights after the data and by default adds a
            // horizontal line too.
            sets.get(highlight.dataSetIndex).drawHighlight(canvas, toPixels, density, highlight.entry, content);
        }
        for (ILineDataSet set : sets) {
            set.draw(canvas, toPixels, density, data.drawsValues());
        }
        canvas.restore();

        // X labels always go below the content area; MPAndroidChart's XAxis defaults to the top.
        if (xAxis.isEnabled()) {
            textPaint(xAxis, Paint.Align.CENTER);
            float baseline = content.bottom + gap - paint.getFontMetrics().ascent;
            for (float v : xs) {
                canvas.drawText(xAxis.label(v), pixel(v, 0)[0], baseline, paint);
            }
        }
        drawYLabels(canvas, axisLeft, ys, content.left - gap, Paint.Align.RIGHT);
        drawYLabels(canvas, axisRight, rs, content.right + gap, Paint.Align.LEFT);

        if (legend.isEnabled()) {
            if (legend.isDrawInside()) {
                drawLegend(canvas, content.left + gap, content.top + gap, content.right - gap);
            } else {
                drawLegend(canvas, gap, gap, getWidth() - gap);
            }
        }
        if (description.isEnabled() && description.getText() != null) {
            textPaint(description, Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right - gap,
                    content.bottom - gap - paint.getFontMetrics().descent, paint);
        }
        if (marker != null && highlight != null) {
            float[] p = pixel(highlight.entry.getX(), highlight.entry.getY());
            MPPointF offset = marker.getOffset();
            // The marker is not shifted to stay inside the view near its edges, as
            // MPAndroidChart's MarkerView is.
            marker.drawAt(canvas, p[0] + offset.x, p[1] + offset.y);
        }
    }

    private void drawGridAndAxisLines(Canvas canvas, float[] xs, float[] ys) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(GRID_COLOR);
        if (xAxis.isEnabled() && xAxis.drawsGridLines()) {
            for (float v : xs) {
                float x = pixel(v, 0)[0];
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        // Only the left axis draws horizontal grid lines; in MPAndroidChart an enabled right axis
        // draws its own as well.
        if (axisLeft.isEnabled() && axisLeft.drawsGridLines()) {
            float[] dash = axisLeft.getGridDash();
            if (dash != null) {
                paint.setPathEffect(new DashPathEffect(new float[]{dash[0] * density, dash[1] * density}, dash[2] * density));
            }
            for (float v : ys) {
                float y = pixel(0, v)[1];
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            paint.setPathEffect(null);
        }
        paint.setColor(Color.GRAY);
        if (xAxis.isEnabled() && xAxis.drawsAxisLine()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.drawsAxisLine()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.drawsAxisLine()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
    }

    private void drawLimitLines(Canvas canvas, float gap) {
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = pixel(0, line.getLimit())[1];
            if (y < content.top || y > content.bottom) {
                continue;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line.getLineWidth() * density);
            paint.setColor(line.getLineColor());
            canvas.drawLine(content.left, y, content.right, y, paint);
            if (line.getLabel() != null) {
                textPaint(line, Paint.Align.RIGHT);
                canvas.drawText(line.getLabel(), content.right - gap,
                        y - line.getLineWidth() * density / 2 - gap / 2, paint);
            }
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] values, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        textPaint(axis, align);
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (float v : values) {
            canvas.drawText(axis.label(v), x, pixel(0, v)[1] - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    /** Lays the legend out from (x0, y0), wrapping before x1, and draws it when canvas isn't null; returns its height. */
    private float drawLegend(Canvas canvas, float x0, float y0, float x1) {
        textPaint(legend, Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float form = legend.getTextSize() * density;
        float space = 4 * density;
        float x = x0;
        float y = y0;
        for (ILineDataSet set : data.getDataSets()) {
            String label = set.getLabel() == null ? "" : set.getLabel();
            float width = form + space + paint.measureText(label);
            if (x > x0 && x + width > x1) {
                x = x0;
                y += lineHeight + space;
            }
            if (canvas != null) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3 * density);
                paint.setColor(set.getColor());
                canvas.drawLine(x, y + lineHeight / 2, x + form, y + lineHeight / 2, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(legend.getTextColor());
                canvas.drawText(label, x + form + space, y - fm.ascent, paint);
            }
            x += width + 3 * space;
        }
        return y + lineHeight - y0;
    }

    private void textPaint(Component part, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(part.getTextSize() * density);
        paint.setColor(part.getTextColor());
        paint.setTextAlign(align);
    }

    private float widest(AxisBase axis, float[] values) {
        textPaint(axis, Paint.Align.LEFT);
        float w = 0;
        for (float v : values) {
            w = Math.max(w, paint.measureText(axis.label(v)));
        }
        return w;
    }

    private float lineHeight(AxisBase axis) {
        textPaint(axis, Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float[] pixel(float x, float y) {
        float[] p = {x, y};
        toPixels.mapPoints(p);
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        // Only a lifted finger picks a point; there is no highlighting while dragging, which
        // MPAndroidChart allows by default.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !content.isEmpty()) {
            pick(event.getX(), event.getY());
        }
        return true;
    }

    /** Highlights the point nearest to (x, y), or nothing if it is the one highlighted already. */
    private void pick(float x, float y) {
        List<ILineDataSet> sets = data.getDataSets();
        int bestSet = -1;
        Entry best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < sets.size(); i++) {
            for (Entry en : sets.get(i).getEntries()) {
                float[] p = pixel(en.getX(), en.getY());
                // Nearness is the squared straight pixel distance over every point of every set,
                // with no limit on how far away the tap may be; MPAndroidChart first takes the
                // entries at the x value nearest the tap and ignores taps beyond a maximum
                // distance.
                float distance = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestSet = i;
                    best = en;
                }
            }
        }
        if (best == null || (highlight != null && highlight.entry == best)) {
            highlight = null;
        } else {
            highlight = new Highlight(bestSet, best);
            if (marker != null) {
                marker.refreshContent(best, highlight);
            }
        }
        invalidate();
    }
}
