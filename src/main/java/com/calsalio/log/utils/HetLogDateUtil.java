/*
 * Formats and parses timestamps with a shared pattern that ends in milliseconds. nowMillis and
 * nowMillisString round-trip the current time through formatNow and parseGmtToMillis, giving epoch
 * milliseconds as a long or as text. parseToMillis parses caller text with a caller pattern in the
 * default zone and returns "" on failure.
 */
package com.calsalio.log.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HetLogDateUtil {

    /**
     * SS writes milliseconds with at least two digits, e.g. 5 ms as "05" and 123 ms as "123", so
     * parsing recovers the full value.
     */
    private static String pattern = "yyyy-MM-dd HH:mm:ss:SS";

    public static String parseToMillis(String date, String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date mDate = sdf.parse(date);
            long timeStamp = mDate.getTime();
            return String.valueOf(timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatNow() {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Formats in GMT; nowMillis and nowMillisString parse the result back in GMT as well.
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * to millis string
     */
    public static String nowMillisString() {
        return parseGmtToMillis(formatNow());
    }

    /**
     * to millis long
     */
    public static long nowMillis() {
        String rm = parseGmtToMillis(formatNow());
        // If parsing failed, rm is empty and Long.parseLong throws NumberFormatException.
        return Long.parseLong(rm);
    }

    private static String parseGmtToMillis(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
            return String.valueOf(sdf.parse(date).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
