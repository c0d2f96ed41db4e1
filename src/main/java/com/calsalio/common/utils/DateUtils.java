/*
 * Java version of the day helpers: getStartOfDay and getEndOfDay both build on dayStart's local
 * midnight, and formatDate turns a time into text with a caller-given pattern.
 */
package com.calsalio.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day boundaries and formatting of times in milliseconds (local time zone).
 */
public class DateUtils {

    private static Calendar dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** @return midnight at the start of the day of time */
    public static long getStartOfDay(long time) {
        return dayStart(time).getTimeInMillis();
    }

    /** @return the last millisecond of the day of time */
    public static long getEndOfDay(long time) {
        Calendar calendar = dayStart(time);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /** @return time formatted with the SimpleDateFormat pattern */
    public static String formatDate(long time, String pattern) {
        // A new formatter is built on each call, since SimpleDateFormat keeps state and must not
        // be shared across threads. An invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
