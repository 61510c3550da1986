package com.brirotro.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts in the default time zone.
 */
public class DateFormat {

    /** the pattern of logged and reported times */
    public static final String sPattern = "yyyy-MM-dd HH:mm:ss.SSS";

    public static String format(long timeMillis, String pattern) {
        return format(new Date(timeMillis), pattern);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * The time in milliseconds the text names.
     */
    public static long parse(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
    }
}
