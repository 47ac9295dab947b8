/*
 * Builds day-boundary time strings, converts between local time and the server's UTC format, and
 * turns milliseconds into a seconds string.
 */
package com.smart.brain.utils;

import android.text.TextUtils;

import com.smart.brain.config.CommonConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具：本地日期的起止时间，本地时间与服务器UTC时间的转换，倒计时
 */
public class TimeUtil {

    /** 某天的开始时间，date 为 yyyy-MM-dd（月、日可不补零） */
    public static String startTime(String date) {
        // Only appends the time; the date text is not checked.
        return date + " 00:00:00";
    }

    /** 某天的结束时间 */
    public static String endTime(String date) {
        return date + " 23:59:59";
    }

    /** 本地时间转为服务器UTC时间 */
    public static String date2UTC(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(CommonConstant.UTC_FORMAT, Locale.US);
        // A UTC formatter writes the instant's UTC clock time in CommonConstant.UTC_FORMAT.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** 服务器UTC时间转为本地时间 yyyy-MM-dd HH:mm:ss，无法解析时原样返回 */
    public static String utc2String(String utc) {
        // Null or empty input gives "".
        if (TextUtils.isEmpty(utc)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(CommonConstant.UTC_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = format.parse(utc);
            // This formatter has no time zone set, so it prints in the device's default time zone.
            return new SimpleDateFormat(CommonConstant.DEF_FORMAT, Locale.US).format(date);
        } catch (ParseException e) {
            // Unparseable input is returned unchanged.
            return utc;
        }
    }

    /** 倒计时剩余秒数 */
    public static String getCountTime(long millis) {
        // Integer division truncates: 1999 gives "1".
        return String.valueOf(millis / 1000);
    }
}
