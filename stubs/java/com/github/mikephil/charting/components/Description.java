/*
 * Replacement of MPAndroidChart's Description (library not served here): a text LineChart writes
 * at the bottom right of its content area.
 */
package com.github.mikephil.charting.components;

public class Description extends Component {

    private String text = "";

    /** the text */
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
