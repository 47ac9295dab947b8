/*
 * Replacement of addapp pickers (not served here): the look of the lines around a picker's
 * selected item, their colour.
 */
package cn.addapp.pickers.common;

public class LineConfig {

    private int color = 0xFF83CDE6;

    public void a(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
