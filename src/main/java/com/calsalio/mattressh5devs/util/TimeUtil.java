/*
 * Formats times for the device readings. currentDateTime goes through formatNow and formatTime
 * with a time taken from currentMillis, and timeZoneOffsetMinutes gives the zone's standard
 * offset.
 */
package com.calsalio.mattressh5devs.util;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;

import java.util.TimeZone;

public class TimeUtil {
    /**
     * 将时间格式化成目标格式
     *
     * @param ms        时间（毫秒）
     * @param strInFmt  目标格式
     * @return 字符串 target格式的时间文本
     */
    public static String formatTime(long ms, String strInFmt) {
        // An empty or null format is rejected with NullPointerException.
        if (TextUtils.isEmpty(strInFmt)) {
            throw new NullPointerException("参数strInFmt不能为空");
        }
        return (String) DateFormat.format(strInFmt, ms);
    }

    public static String currentDateTime() {
        String format = "yyyy-MM-dd kk:mm:ss";
        // Android's DateFormat reads "kk" as the 0-23 hour, as "HH", so midnight prints as 00.
        return formatNow(format);
    }

    public static long currentMillis() {
        Time t = new Time();
        t.setToNow();
        long millis = t.toMillis(false);

        // gmtoff is the local offset in seconds, DST included, so formatting the result in the
        // default zone shows UTC wall time. For example, at UTC+8, 12:00 local prints as 04:00.
        return (millis - (t.gmtoff * 1000));
    }

    public static String formatNow(String strInFmt) {
        if (TextUtils.isEmpty(strInFmt)) {
            throw new NullPointerException("参数strInFmt不能为空");
        }
        return formatTime(currentMillis(), strInFmt);
    }

    public static int timeZoneOffsetMinutes() {
        // The raw offset leaves out DST. For example, UTC+8 gives 28800000 ms, then 28800 s, then
        // 480; UTC-3:30 gives -210.
        int zoneRawOffset = TimeZone.getDefault().getRawOffset()/1000;

        return zoneRawOffset / 60;

    }

}
