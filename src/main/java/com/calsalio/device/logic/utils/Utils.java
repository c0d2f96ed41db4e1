/*
 * Two static helpers: shifting a date-time string eight hours forward, and turning a hex string
 * into bytes.
 */
package com.calsalio.device.logic.utils;

import android.net.ParseException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default time zone, adds 28,800,000 ms and formats the
     * result back, so 23:30:00 becomes 07:30:00 of the next day. Input that cannot be parsed is
     * returned unchanged.
     */
    public static String addEightHour(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = sdf.parse(time);
            long data1 = date.getTime();
            long data2 = 1000 * 60 * 60 * 8;
            long total = data1 + data2;
            Date dat = new Date(total);
            time = sdf.format(dat);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 把String转换成Byte
     */
    public static byte[] hexString2Bytes(String hexString) {
        // Reads two characters per byte and ignores an odd trailing character, so "0aF" gives one
        // byte 0x0A. Values above 7F wrap to negative, so "FF" gives -1, and non-hex characters
        // throw NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }

}
