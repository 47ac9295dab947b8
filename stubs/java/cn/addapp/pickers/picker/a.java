/*
 * Replacement of addapp pickers (not served here): NumberPicker under the mangled name this app
 * also calls, with its listener under the mangled name a_2.
 */
package cn.addapp.pickers.picker;

import android.app.Activity;

public class a extends NumberPicker {

    public interface a_2 extends OnNumberPickListener {
    }

    public a(Activity activity) {
        super(activity);
    }
}
