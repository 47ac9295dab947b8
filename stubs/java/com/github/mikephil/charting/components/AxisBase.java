/*
 * Replacement of MPAndroidChart's axis base (library not served here): what the X and Y axes share
 * (the value range, the label positions and their text), with the setters this app calls on
 * both.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends Component {

    private IAxisValueFormatter formatter;
    private float min;
    private float max;
    private boolean minSet;
    private boolean maxSet;
    private int labelCount = 6;
    private boolean forceLabelCount;
    /** label steps are whole multiples of this, when above 0 */
    protected float granularity;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;

    /** the formatter of the labels */
    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** axis minimum, instead of the data's */
    public void setAxisMinimum(float min) {
        this.min = min;
        this.minSet = true;
    }

    /** axis maximum, instead of the data's */
    public void setAxisMaximum(float max) {
        this.max = max;
        this.maxSet = true;
    }

    /**
     * About how many labels; with force exactly that many, evenly from minimum to maximum,
     * otherwise at round steps.
     */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
        this.forceLabelCount = force;
    }

    public boolean drawsGridLines() {
        return drawGridLines;
    }

    public boolean drawsAxisLine() {
        return drawAxisLine;
    }

    /** {minimum, maximum} of the axis: those set, else the data's; never an empty range */
    public float[] range(float dataMin, float dataMax) {
        float lo = minSet ? min : dataMin;
        float hi = maxSet ? max : dataMax;
        return new float[]{lo, hi > lo ? hi : lo + 1};
    }

    /** the values at which labels (and grid lines) go, from lo to hi */
    public float[] positions(float lo, float hi) {
        int n = Math.max(labelCount, 1);
        if (n == 1) {
            return new float[]{lo};
        }
        if (forceLabelCount) {
            float[] out = new float[n];
            for (int i = 0; i < n; i++) {
                out[i] = lo + (hi - lo) * i / (n - 1);
            }
            return out;
        }
        double raw = (hi - lo) / (n - 1);
        double step;
        if (granularity > 0) {
            step = granularity * Math.ceil(raw / granularity);
        } else {
            double p = Math.pow(10, Math.floor(Math.log10(raw)));
            double m = raw / p;
            step = (m <= 1 ? 1 : m <= 2 ? 2 : m <= 5 ? 5 : 10) * p;
        }
        double first = Math.ceil(lo / step) * step;
        int count = (int) Math.floor((hi - first) / step + 1e-4) + 1;
        float[] out = new float[Math.max(count, 0)];
        for (int i = 0; i < out.length; i++) {
            out[i] = (float) (first + i * step);
        }
        return out;
    }

    /** the label of a value: through the formatter, else the plain number */
    public String label(float value) {
        return formatter != null ? formatter.getFormattedValue(value, this) : plain(value);
    }

    /** a number as text, with at most two decimals and none when whole */
    public static String plain(float value) {
        return new DecimalFormat("0.##").format(value);
    }
}
