/*
 * Plain stand-in for the iFlytek speech service, which can't run here: createUtility keeps the
 * parameters ("appid=...,engine_mode=...") and returns the utility.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final Map<String, String> params = new HashMap<>();

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        for (String pair : params.split(",")) {
            String[] kv = pair.split("=", 2);
            utility.params.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public String getParameter(String key) {
        return params.get(key);
    }
}
