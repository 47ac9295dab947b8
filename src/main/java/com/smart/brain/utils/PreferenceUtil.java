/*
 * Reads and writes strings in the private "settings" preferences file through one static
 * SharedPreferences.
 */
package com.smart.brain.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（语言等），存放在 settings.xml
 */
public class PreferenceUtil {

    private static SharedPreferences sp;

    /**
     * Must run before getString or commitString. It uses the application context, so the stored
     * reference does not hold an activity.
     */
    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void commitString(String key, String value) {
        // commit writes synchronously before returning.
        sp.edit().putString(key, value).commit();
    }
}
