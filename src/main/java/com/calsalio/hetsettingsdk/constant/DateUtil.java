/*
 * Each helper builds a fresh SimpleDateFormat per call in the default locale, so no formatter is
 * shared between threads. Null input gives "" or null instead of an exception.
 */
package com.calsalio.hetsettingsdk.constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for the feedback lists. All three are null-safe so that a chain such as
 * formatDate(convertDate(parseDate(text, f)), f) gives "" for text that does not parse.
 */
public class DateUtil {

    /** {@code date} in {@code pattern} in the device's time zone; "" for no date. */
    public static String formatDate(Date date, String pattern) {
        if (date == null || pattern == null) {
            return "";
        }
        // Only null is guarded here; a pattern SimpleDateFormat rejects still throws
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The date {@code text} reads as in {@code pattern} (device time zone); null if it does not parse. */
    public static Date parseDate(String text, String pattern) {
        if (text == null || pattern == null) {
            return null;
        }
        try {
            // parse starts at the beginning of the text and may ignore trailing characters. Only a
            // ParseException maps to null.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date to show for a time the list already holds in the device's zone: a copy of it, or
     * null for none (feedback times arrive as epoch milliseconds, so no zone shift is due).
     */
    public static Date convertDate(Date date) {
        // The copy has the same millisecond value, so callers can change it without touching the
        // input.
        return date == null ? null : new Date(date.getTime());
    }
}
