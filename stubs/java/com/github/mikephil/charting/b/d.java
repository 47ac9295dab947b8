/*
 * Replacement of MPAndroidChart's axis value formatter (library not served here), under the
 * mangled name this app uses: turns an axis value into its label.
 */
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.components.a;

public interface d {

    String getFormattedValue(float value, a axis);
}
