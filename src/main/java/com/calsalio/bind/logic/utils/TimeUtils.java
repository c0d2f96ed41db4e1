/*
 * Both methods read the default zone's offset at the current instant, so daylight saving is
 * included, and integer division truncates toward zero.
 */
package com.calsalio.bind.logic.utils;

import java.util.TimeZone;

/**
 * Time zone of the phone as the bind API wants it.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** Offset from UTC in whole hours, e.g. "8" for UTC+8. */
    public static String getTimeZone() {
        int offsetMs = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        // UTC+5:30 is 19800000 ms, which gives "5" here, while the minute version gives "330".
        return String.valueOf(offsetMs / 3600000);
    }

    /** Offset from UTC in minutes, e.g. "480" for UTC+8. */
    public static String getTimeZoneDiff() {
        int offsetMs = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        return String.valueOf(offsetMs / 60000);
    }
}
