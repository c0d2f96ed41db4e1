/*
 * Holds shared date and time constants: date-format pattern strings, millisecond durations, and
 * Chinese labels for months, weekdays and relative days. The class is final and its constructor is
 * private, so it is used only through its static fields.
 */
package com.zalrivia.library.ble.zalrivia.util;

/**
 * 时间相关高频数据
 *
 */
public final class TimeConsts{
    public static final String DAY_BEFORE_YESTERDAY = "前天";
    public static final String DATE_FORMAT_CHINESE = "yyyy年M月d日";
    /**
     * The patterns differ in their hour letter: HH gives 0-23, hh gives 1-12 with no AM/PM marker,
     * and kk gives 1-24, so midnight prints as 24 in the kk patterns.
     */
    public static final String DATETIME_FORMAT_24H = "yyyy-MM-dd HH:mm:ss";
    public static final String DATETIME_FORMAT_DASHES = "yyyy-MM-dd-hh-mm-ss";
    public static final String DATETIME_FORMAT_SECONDS = "yyyy-MM-dd kk:mm:ss";
    /**
     * Durations are in milliseconds: 600000 = 10 × 60 × 1000.
     */
    public static final long MILLIS_10_MINUTES = 600000L;
    public static final long MILLIS_15_MINUTES = 900000L;
    /**
     * 172800000 = 2 × 24 × 3600 × 1000.
     */
    public static final long MILLIS_2_DAYS = 172800000L;
    public static final long MILLIS_2_HOURS = 7200000L;
    public static final long MILLIS_2_MINUTES = 120000L;

    public static final long MILLIS_30_MINUTES = 1800000L;
    public static final long MILLIS_30_SECONDS = 30000L;
    public static final long MILLIS_3_DAYS = 259200000L;
    public static final long MILLIS_3_HOURS = 10800000L;
    public static final long MILLIS_3_MINUTES = 180000L;
    public static final long MILLIS_5_MINUTES = 300000L;
    /**
     * 604800000 = 7 × 86400000, one week in milliseconds.
     */
    public static final long MILLIS_7_DAYS = 604800000L;
    
    public static final String MONTH_APRIL = "4月";
    public static final String MONTH_AUGUST = "8月";
    public static final String MONTH_DECEMBER = "12月";
    public static final String MONTH_FEBRUARY = "2月";
    public static final String MONTH_JANUARY = "1月";
    public static final String MONTH_JULY = "7月";
    public static final String MONTH_JUNE = "6月";
    public static final String MONTH_MARCH = "3月";
    public static final String MONTH_MAY = "5月";
    public static final String MONTH_NOVEMBER = "11月";
    public static final String MONTH_OCTOBER = "10月";
    public static final String MONTH_SEPTEMBER = "9月";
    
    public static final String SUNDAY = "周日";
    public static final String THURSDAY = "周四";
    public static final String TUESDAY = "周二";
    public static final String UPDATE = "更新";
    public static final String UPLOAD = "上传";
	public static final String WEDNESDAY = "周三";
    public static final String TODAY = "今天";
    public static final String DATE_FORMAT_MONTH_DAY = "M月d日";
    public static final String DATE_FORMAT_DASH = "yyyy-MM-dd";
    public static final String DATE_FORMAT_DOT = "yyyy.M.d";
    public static final String TIME_FORMAT_SHORT = "kk:mm";
    /**
     * A fixed 30-day month, not the length of any particular calendar month.
     */
    public static final int DAYS_IN_MONTH = 30;

    private TimeConsts() {
    }

    public static final String FRIDAY = "周五";
    public static final String SATURDAY = "周六";
    public static final String YESTERDAY = "昨天";
    public static final String MONDAY = "周一";
    
    
}
