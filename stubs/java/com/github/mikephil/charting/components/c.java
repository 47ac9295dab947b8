/*
 * Replacement of MPAndroidChart's Description (library not served here), under the mangled name
 * this app uses: a text LineChart writes at the bottom right of its content area.
 */
package com.github.mikephil.charting.components;

public class c extends Component {

    private String text = "";

    /** the text */
    public void a(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
