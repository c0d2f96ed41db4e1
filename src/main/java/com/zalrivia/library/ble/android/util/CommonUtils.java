/*
 * Formatting helpers. Bytes become upper-case hex split into space-separated groups of eight
 * characters, and the default time zone's raw offset becomes an hour count shifted by 12.
 */
package com.zalrivia.library.ble.android.util;

import java.util.Formatter;
import java.util.TimeZone;

/**
 * ==========================================================
 * <pre>
 *     desc  : 通用工具类
 * </pre>
 */
public class CommonUtils {

    /**
     * Returns an empty string for null; for example {0x0A, 0xFF, 0x10, 0x20, 0x01} gives "0AFF1020
     * 01".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        Formatter formatter = new Formatter(new StringBuilder(bytes.length * 2));
        for (byte bv : bytes) {
            formatter.format("%02x", bv);
        }

        return groupByEight(formatter.toString());
    }

    public static String bytesToHexLimited(byte[] bytes, int maxCount) {
        if (bytes == null) {
            return "";
        }

        Formatter formatter = new Formatter(new StringBuilder(bytes.length * 2));

        // Only the first maxCount bytes are formatted; a shorter array is formatted whole.
        maxCount = bytes.length > maxCount ? maxCount : bytes.length;
        for (int i = 0; i < maxCount; i++) {
            byte bv = bytes[i];
            formatter.format("%02x", bv);
        }
        return groupByEight(formatter.toString());
    }

    public static byte getTimeZoneHourOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        // The raw offset leaves out daylight saving time.
        int rawOffset = timeZone.getRawOffset();
        // The sign is kept, so UTC+8 gives 8 and returns 20 while UTC-8 gives -8 and returns 4;
        // fractional-hour zones are truncated.
        long hourOffset = rawOffset / (1000 * 60 * 60);
        return (byte) (hourOffset + 12);
    }

    public static String groupByEight(String str) {
        str = str.toUpperCase();
        // 8位之后 分段
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(str.charAt(i));
            // A space follows every eighth character, including the last one when the length is a
            // multiple of eight, so 16 hex digits end with a trailing space.
            if ((i + 1) % 8 == 0) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }
}
