/*
 * Converts and formats date-time text and Calendars with SimpleDateFormat, mostly around the
 * "yyyy-MM-dd HH:mm:ss" pattern, and reads the device's time-zone offset. splitDateAndTime calls
 * convertUtcToLocal to shift UTC text into the device zone before splitting it; the other methods
 * work independently. Each formatter is created inside its call, so no SimpleDateFormat instance
 * is shared between calls or threads.
 */
package com.calsalio.agriculture.utils;

import android.text.format.Time;
import android.util.Log;

import com.calsalio.basic.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * Used by splitDateAndTime, as both the input and output pattern of convertUtcToLocal, and by
     * formatTime.
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {

    }

    public static String formatDate(String time){
        String result="2021-09-21";//解析失败时的默认值
        // 输出日期格式
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // Despite the names, outFormat reads the full date-time and inputFormat writes only
            // the date part. Any exception from parsing is caught and leaves the default result.
            date = outFormat.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(date != null){
            result = inputFormat.format(date);
        }
        return result;
    }


    /**
     * 将Calendar日期格式化输出成yyyy.MM.dd格式的日期字符串,
     */
    public static String formatDotDate(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(calendar.getTime());
    }
    
    /**
     * utc时间转换成本地,再按照指定的格式进行分割成字符串，返回数组
     */
    public static String[] splitDateAndTime(String strDate) {
    	// If the text does not parse as UTC, convertUtcToLocal returns it unchanged and it is
    	// split as it stands.
    	String local = TimeUtils.convertUtcToLocal(strDate, DATE_TIME_PATTERN, DATE_TIME_PATTERN);
    	String[] dateAndTime = local.split(" ");
    	// Slots are 0 for the year, 1 for "MM.dd" and 2 for "HH:mm". A slot stays null when its
    	// part lacks the expected shape, and a non-numeric part makes Integer.parseInt throw
    	// NumberFormatException to the caller. Example: hour 8 and minute 5 give "08:05" in slot
    	// 2.
    	String[] temp = new String[3];
    	if (dateAndTime.length == 2) {
    		String date[] = dateAndTime[0].split("-");
    		if (date.length == 3) {
    			int month = Integer.parseInt(date[1]);
    			int day = Integer.parseInt(date[2]);
    			temp[0] = date[0];
    			temp[1] = (month > 9 ? month : "0" + month) + "." + (day > 9 ? day : "0" + day);
    		}
    		String time[] = dateAndTime[1].split(":");
    		if (time.length >= 2) {
    			int hour = Integer.parseInt(time[0]);
    			int minute = Integer.parseInt(time[1]);
    			temp[2] = (hour > 9 ? hour : "0" + hour) + ":" + (minute > 9 ? minute : "0" + minute);
    		}
    		
    	}
    	return temp;
    }
    
    /**
     * utc时间转换成本地,再按照指定的格式进行分割成字符串，返回数组
     */
    public static String[] splitUtcDateAndTime(String rex) {

        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The input is read as GMT and the Calendar reports it in the device zone. With UTC+8, a
        // GMT time of 16:30 becomes 00:30, and the "MM-dd" entry moves to the next day.
        utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date dt = utcFormat.parse(rex);
            Calendar calendar = Calendar.getInstance();//使用系统默认时区
            calendar.setTime(dt);//设置显示时间
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            String[] rsl = new String[2];
            rsl[0] = (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day);
            rsl[1] = (hour > 9 ? hour : "0" + hour) + ":" + (min > 9 ? min : "0" + min);
            return rsl;
        } catch (ParseException e) {
            Log.e("TimeUtils", Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * 获取系统当前时区偏移分钟数
     */
    public static int getTimeZoneOffsetMinutes() {
        // The raw offset excludes daylight saving; in a UTC+8 zone, 28800000 ms gives 480 minutes.
        return TimeZone.getDefault().getRawOffset() / 1000 / 60;
    }
    
    /**
     * 获取系统当前时区偏移分钟数
     */
    public static long getGmtOffsetMinutes() {
        // Time.gmtoff is measured at the current moment in seconds and includes daylight saving,
        // so 28800 gives 480.
        Time time = new Time();
        time.setToNow();
        return time.gmtoff / 60;
    }

    /**
     * 解析时间格式的字符串返回时间戳
     */
    public static long parseTimeMillis(final String strDate, final String strInFmt) throws ParseException {
        // Both arguments are checked before parsing. The pattern is read in the default locale and
        // time zone, the result is epoch milliseconds, and unparsable text raises ParseException.
        if (StringUtils.isNull(strDate)) {
            throw new NullPointerException("参数strDate不能为空");
        }
        if (StringUtils.isNull(strInFmt)) {
            throw new NullPointerException("参数strInFmt不能为空");
        }
        return new SimpleDateFormat(strInFmt, Locale.getDefault()).parse(strDate).getTime();
    }

    /**
     * 将UTC时间转换为本地时间，解析失败时原样返回
     */
    public static String convertUtcToLocal(String utcTime, String utcTimePatten, String localTimePatten) {
        SimpleDateFormat utcFormat = new SimpleDateFormat(utcTimePatten);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date gpsUTCDate = null;
        try {
            gpsUTCDate = utcFormat.parse(utcTime);
        } catch (ParseException e) {
            Log.e("TimeUtils", Log.getStackTraceString(e));
            return utcTime;
        }
        SimpleDateFormat localFormat = new SimpleDateFormat(localTimePatten);
        localFormat.setTimeZone(TimeZone.getDefault());
        // DateFormat.format(Object) accepts the millisecond long as a Number, so this formats the
        // parsed instant in the device zone.
        String localTime = localFormat.format(gpsUTCDate.getTime());
        return localTime;
    }

    /**
     * Publish time of a list item ("yyyy-MM-dd HH:mm:ss"): "HH:mm" for today, else the date
     * "yyyy-MM-dd"; text that does not parse is shown as it is (null as "").
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return time;
        }
        if (date == null) {
            return time;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        // Comparing the year as well as the day of year keeps the same day number in another year
        // from counting as today; both come from the device time zone.
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
