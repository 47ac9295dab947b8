/*
 * Reads the screen width and height in pixels from the context's display metrics and returns them
 * as float.
 */
package com.smart.brain.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class DensityUtils {

    /** 屏幕宽度，像素 */
    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度，像素 */
    public static float getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
