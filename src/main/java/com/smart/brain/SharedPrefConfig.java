/*
 * Static helpers that read and write boolean flags, such as first_open, in the private splash
 * preferences file, opening it from the given context on every call.
 */
package com.smart.brain;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能描述：splash 偏好设置，可以存放首次打开程序等相关配置
 * XML文件存放位置： /data/data/包名/shared_prefs/splash.xml
 */

public class SharedPrefConfig {

    /** 偏好文件名*/
    private final static String NAME = "splash";

    public final static String FIRST_OPEN = "first_open";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public static Boolean getBoolean(Context context, String key, Boolean defaultObject) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // defaultObject is unboxed for getBoolean, so a null default throws NullPointerException.
        return sharedPreferences.getBoolean(key, defaultObject);
    }

    public static void putBoolean(Context context, String key, Boolean object) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putBoolean(key, object);
        // apply writes to disk in the background and returns at once; the new value is visible to
        // getBoolean right away.
        edit.apply();
    }

}
