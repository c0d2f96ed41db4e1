/*
 * Builds the seven time bytes of the protocol header from the local clock, with the year split
 * into two bytes, high byte first.
 */
package com.zalrivia.library.ble.zalrivia.util;

import java.util.Calendar;

/**
 * Time fields of the protocol header.
 */
public final class TimeUtils {

    /**
     * Static helpers only, so it is never instantiated.
     */
    private TimeUtils() {
    }

    /**
     * The current local time as the header's 7 time bytes: year (2 bytes, big-endian), month
     * (1-12), day, hour (0-23), minute, second.
     */
    public static byte[] getProtocolTimeBytes() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The year is shifted so the high byte comes first: 2000 is 0x07D0, written as 0x07 then
        // 0xD0. Calendar.MONTH counts from 0, hence the +1, and HOUR_OF_DAY gives 0-23 rather than
        // a 12-hour value; every field below 256 fits its byte.
        return new byte[]{
                (byte) ((year >> 8) & 0xFF),
                (byte) (year & 0xFF),
                (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH),
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND)
        };
    }
}
