/*
 * Replacement of blankj utilcode 1.x (not served here), with the members this app calls: one
 * SharedPreferences file per name.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** "" when absent */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    /** -1 when absent */
    public long getLong(String key) {
        return sp.getLong(key, -1L);
    }

    /** false when absent */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }
}
