/*
 * Replacement of MPAndroidChart's Legend (library not served here), with the setters this app
 * calls. LineChart draws one entry per data set, a short line in its colour and its label,
 * in a row at the top left (the only form, alignments and orientation there are), wrapping when
 * the row is full.
 */
package com.github.mikephil.charting.components;

public class Legend extends Component {

    public enum LegendForm {
        LINE
    }

    public enum LegendVerticalAlignment {
        TOP
    }

    public enum LegendHorizontalAlignment {
        LEFT
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    private boolean drawInside;

    /** the form before each label: LINE, the only one, is what is drawn */
    public void setForm(LegendForm form) {
    }

    /** TOP, the only vertical place, is where the legend is drawn */
    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    /** LEFT, the only horizontal place, is where the legend is drawn */
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    /** HORIZONTAL, the only orientation: entries side by side */
    public void setOrientation(LegendOrientation orientation) {
    }

    /** true: drawn over the content area; false: the content area starts below it */
    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public boolean isDrawInside() {
        return drawInside;
    }
}
