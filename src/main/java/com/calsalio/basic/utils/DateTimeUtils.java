/*
 * Two time helpers: one asks the app's server for its clock and falls back to the phone's clock,
 * the other rewrites a UTC timestamp inside a text as UTC+8. getNetTime reads the host from
 * AppGlobalHost and uses the Date header of a HEAD reply. utc2BeiJingTime finds the first
 * timestamp with UTC_TIME, parses it as UTC and formats it in GMT+08:00, leaving the text around
 * it as it was.
 */
package com.calsalio.basic.utils;

import com.calsalio.basic.constact.AppGlobalHost;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time helpers.
 */
public class DateTimeUtils {

    /**
     * Group 1 holds the date and group 2 the time. The separator may be a space or T, and a
     * trailing Z is optional; the Z, when present, is part of the replaced span.
     */
    private static final Pattern UTC_TIME = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})[ T](\\d{2}:\\d{2}:\\d{2})Z?");

    /**
     * Asks the app host for its time (the Date header of a HEAD request). Blocks: call it off the
     * main thread.
     *
     * @return the server time in ms, or the local time when the host does not answer
     */
    public static Long getNetTime() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(AppGlobalHost.getHost());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            // getDate answers 0 when the reply has no Date header, so that case also falls through
            // to the local clock.
            long date = connection.getDate();
            if (date > 0) {
                return date;
            }
        } catch (Exception ignored) {
            // No answer: use the local clock.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached on a missing header and on any connection error or timeout; the 5000 ms connect
        // and read limits cap the wait at about 10 s.
        return System.currentTimeMillis();
    }

    /**
     * Rewrites the first UTC time ("yyyy-MM-dd HH:mm:ss", optionally with T and Z) in text as
     * Beijing time (UTC+8); text without such a time is returned unchanged.
     */
    public static String utc2BeiJingTime(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = UTC_TIME.matcher(text);
        if (!m.find()) {
            return text;
        }
        // Both formats use Locale.US so the digits parse and print as ASCII whatever the device
        // language.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat beijing = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        beijing.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            Date date = utc.parse(m.group(1) + " " + m.group(2));
            // Only the matched span is replaced, and the output always uses a space with no Z. A
            // UTC time of 23:30:00 becomes 07:30:00, and the date part moves to the next day as
            // well.
            return text.substring(0, m.start()) + beijing.format(date) + text.substring(m.end());
        } catch (ParseException e) {
            return text;
        }
    }
}
