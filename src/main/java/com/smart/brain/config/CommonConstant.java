/*
 * Holds app-wide constants: a web address, the crash-reporting key, the package name, date
 * patterns, language codes, and the two location types, each with its numeric track code.
 */
package com.smart.brain.config;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonConstant {
    public static final String WEB_URL = "http://www.tour-service.example";

    /** bugly */
    public static final String BUGLY_KEY = "YOUR_BUGLY_APP_ID";

    /** 包名 */
    public static final String PKG_NAME = "com.smart.brain";

    /** 日期格式 */
    public static final String DEF_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** 服务器UTC时间格式解析 */
    public static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * A single shared formatter for the date part only, using the device's default locale, unlike
     * the full timestamp patterns above.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /** 国家 */
    public static final String LANG_CHINA = "中国";

    /** 语言 */
    public static final String LANG_EN    = "en";  // 英语
    public static final String LANG_ZH    = "zh";  // 中文

    /** 1：GPS定位 */
    public static final String GPS_TYPE = "GPS";
    /**
     * GPS pairs with code "1" and LBS with "2"; both codes are kept as strings.
     */
    public static final String TRACK_TYPE_GPS = "1";
    /** 2：LBS定位 */
    public static final String LBS_TYPE = "LBS";
    public static final String TRACK_TYPE_LBS = "2";

}
