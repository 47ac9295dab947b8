/*
 * Replacement of MPAndroidChart's easing options (library not served here), as this app names
 * them: the chart is asked to animate with EasingOption.Linear.
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear
    }
}
