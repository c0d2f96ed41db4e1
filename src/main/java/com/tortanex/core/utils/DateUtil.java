/*
 * Formats, parses and compares times with a fresh SimpleDateFormat per call, so no formatter is
 * shared between threads. Formatting runs in the device's default locale and time zone, while
 * utc2Local parses in the UTC zone, trying each pattern of UTC_PATTERNS in turn and keeping the
 * first that succeeds. formatDate accepts a Date, a Number, a string of digits or a date string
 * and hands each to format once it is a Date or millis. Day checks compare calendar days at local
 * midnight.
 */
package com.tortanex.core.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and parsing in the device's time zone, plus UTC to local conversion and
 * day comparisons. Unparseable input gives "" (formatting) or null / 0 (parsing).
 */
public final class DateUtil {

    /**
     * Order matters: parse accepts a match on a leading part of the text, so the fuller patterns
     * come first; otherwise "yyyy-MM-dd" would match the start of a full timestamp and drop the
     * time.
     */
    private static final String[] UTC_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd"
    };

    private DateUtil() {
    }

    private static SimpleDateFormat local(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static String format(long millis, String pattern) {
        return local(pattern).format(new Date(millis));
    }

    public static String format(Date date, String pattern) {
        return date == null ? "" : local(pattern).format(date);
    }

    public static String formatMillis(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * Formats a time given as milliseconds or seconds since the epoch (a number below 10^11 is
     * taken as seconds), or as a date string that is reformatted.
     */
    public static String formatDate(Object time, String pattern) {
        if (time == null) {
            return "";
        }
        if (time instanceof Date) {
            return format((Date) time, pattern);
        }
        if (time instanceof Number) {
            // Any Number is truncated to long first, so 1.5e9 becomes 1500000000 and is then read
            // as seconds.
            return format(toMillis(((Number) time).longValue()), pattern);
        }
        String text = time.toString().trim();
        // Only plain digits take this path; a sign or a decimal point sends the text on to
        // parseAny.
        if (text.matches("\\d+")) {
            return format(toMillis(Long.parseLong(text)), pattern);
        }
        Date date = parseAny(text);
        // Text that no pattern accepts comes back as it was, trimmed.
        return date == null ? text : format(date, pattern);
    }

    private static long toMillis(long value) {
        // 10^11 separates the units: 1_500_000_000 is below it and becomes 1_500_000_000_000 ms,
        // while 1_500_000_000_000 is kept as it is.
        return value < 100_000_000_000L ? value * 1000L : value;
    }

    public static Date parseDate(String text, String pattern) {
        // Null or empty text gives null without trying to parse.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return local(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Milliseconds of the parsed date, 0 when it cannot be parsed. */
    public static long parseMillis(String text, String pattern) {
        Date date = parseDate(text, pattern);
        return date == null ? 0L : date.getTime();
    }

    public static long stringToMillis(String text, String pattern) {
        return parseMillis(text, pattern);
    }

    /**
     * Converts a UTC time string (ISO-8601 with T/Z, or "yyyy-MM-dd HH:mm:ss") to local time in
     * the given pattern; input that is not a date is returned unchanged.
     */
    public static String utc2Local(String utcTime, String pattern) {
        if (TextUtils.isEmpty(utcTime)) {
            return "";
        }
        for (String p : UTC_PATTERNS) {
            SimpleDateFormat utc = new SimpleDateFormat(p, Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            utc.setLenient(false);
            try {
                Date date = utc.parse(utcTime);
                if (date != null) {
                    return format(date, pattern);
                }
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        // No pattern matched, so the caller's text is returned unchanged.
        return utcTime;
    }

    /** An epoch time is zone-free: it is formatted in local time. */
    public static String utc2Local(long millis, String pattern) {
        return format(millis, pattern);
    }

    private static Date parseAny(String text) {
        for (String p : UTC_PATTERNS) {
            // Unlike utc2Local, these patterns are read in the default zone.
            SimpleDateFormat f = local(p);
            f.setLenient(false);
            try {
                return f.parse(text);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * Whole seconds between the two dates, whichever comes first; Long.MAX_VALUE when either is
     * null, so an unknown time never counts as recent.
     */
    public static long secondsBetween(Date first, Date second) {
        if (first == null || second == null) {
            return Long.MAX_VALUE;
        }
        // Integer division truncates: 1999 ms apart gives 1.
        return Math.abs(first.getTime() - second.getTime()) / 1000L;
    }

    public static boolean isToday(long millis) {
        return dayOffset(millis) == 0;
    }

    public static boolean isYesterday(long millis) {
        return dayOffset(millis) == -1;
    }

    public static boolean isThisYear(long millis) {
        // Both calendars use the default zone, so the year compared is the local one.
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR);
    }

    /** Calendar days from today to the given time (0 today, -1 yesterday, 1 tomorrow). */
    private static long dayOffset(long millis) {
        Calendar today = startOfDay(System.currentTimeMillis());
        Calendar day = startOfDay(millis);
        long diff = day.getTimeInMillis() - today.getTimeInMillis();
        // Rounding absorbs days of 23 or 25 hours across a daylight-saving change: -23 hours is
        // -0.958 days and rounds to -1.
        return Math.round(diff / 86_400_000.0);
    }

    private static Calendar startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Clearing every field below the day gives local midnight of that day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
