/*
 * Integer division truncates toward zero, so UTC-3:30 gives "-3". The offset is taken at the
 * current instant, so daylight saving is included.
 */
package com.calsalio.bind.util;

import java.util.TimeZone;

/**
 * Time zone of the phone as the bind API wants it.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** Offset from UTC in whole hours, e.g. "8" for UTC+8 (half hours are truncated). */
    public static String getTimeZone() {
        int offsetMs = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        return String.valueOf(offsetMs / 3600000);
    }
}
