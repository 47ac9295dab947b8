/*
 * Replacement of allen SuperTextView (not served here): a settings row, a TextView showing the
 * text, size and padding set in the layout; the app only listens for its clicks.
 */
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
