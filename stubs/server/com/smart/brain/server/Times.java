/*
 * Part of the local web service (see LocalServer): times on the wire are UTC,
 * yyyy-MM-dd'T'HH:mm:ss+0000 (the app's CommonConstant.UTC_FORMAT); "never" is .NET's
 * DateTime.MinValue, 0001-01-01T00:00:00+0000.
 */
package com.smart.brain.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class Times {

    public static final String NEVER = "0001-01-01T00:00:00+0000";

    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};

    public static String format(long millis) {
        SimpleDateFormat f = new SimpleDateFormat(PATTERNS[0], Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(millis);
    }

    /** also takes a "+hhmm" whose plus arrived as a space, and a time with no zone as UTC */
    public static long parse(String text) {
        String t = text.trim().replaceAll(" (\\d{4})$", "+$1");
        for (String pattern : PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            try {
                return f.parse(t).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        throw new Fail("Not a time: " + text);
    }
}
