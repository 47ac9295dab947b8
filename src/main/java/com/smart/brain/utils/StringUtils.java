/*
 * Trims EditText content and rounds doubles to a fixed number of decimals.
 */
package com.smart.brain.utils;

import android.widget.EditText;

import java.math.BigDecimal;

/**
 * 字符串工具
 */
public class StringUtils {

    /** 输入框的内容，去掉首尾空格 */
    public static String getETString(EditText editText) {
        return editText.getText().toString().trim();
    }

    /** 保留 scale 位小数 */
    public static String double2String(double value, int scale) {
        // Starts from the double's exact binary value and rounds half up. Example: 1.25 with scale
        // 1 gives "1.3".
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
