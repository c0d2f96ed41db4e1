/*
 * Static logging front end. Each public method only picks a priority and an optional tag, then
 * hands the message to write. write drops the message while logging is off, turns it into text
 * with String.valueOf, and sends it to logcat. Several names are aliases of one level: log and
 * debug, print and info, v and verbose.
 */
package com.calsalio.module.util;

import android.util.Log;

/**
 * Log of the module (binding) libraries. Messages go to logcat under {@link #TAG} unless a tag is
 * given; {@link #setEnabled(boolean)} switches logging off.
 */
public final class Logc {

    public static final String TAG = "HetModule";

    /**
     * volatile, so switching logging on one thread applies to messages logged on any other.
     */
    private static volatile boolean enabled = true;

    private Logc() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static void write(int priority, String tag, Object msg) {
        if (!enabled) {
            return;
        }
        // String.valueOf accepts any object: null becomes "null" and other objects use their
        // toString().
        String text = String.valueOf(msg);
        try {
            // A null tag falls back to TAG, both here and in the standard-output line below.
            Log.println(priority, tag == null ? TAG : tag, text);
        } catch (RuntimeException e) {
            // android.util.Log is not available off-device.
            System.out.println((tag == null ? TAG : tag) + ": " + text);
        }
    }

    /**
     * The methods without a tag argument log under TAG.
     */
    public static void verbose(Object msg) {
        write(Log.VERBOSE, null, msg);
    }

    public static void debug(Object msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void debug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(Object msg) {
        write(Log.INFO, null, msg);
    }

    public static void info(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(Object msg) {
        write(Log.WARN, null, msg);
    }

    public static void warn(String tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(Object msg) {
        write(Log.ERROR, null, msg);
    }

    public static void error(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    /** Debug-level message. */
    public static void log(Object msg) {
        // Same level and tag as debug(msg).
        write(Log.DEBUG, null, msg);
    }

    public static void log(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    /** Info-level message. */
    public static void print(Object msg) {
        write(Log.INFO, null, msg);
    }

    /** Verbose message with a tag. */
    public static void verbose(String tag, Object msg) {
        write(Log.VERBOSE, tag, msg);
    }

    /** Verbose message with a tag. */
    public static void v(String tag, Object msg) {
        // Same as verbose(tag, msg).
        write(Log.VERBOSE, tag, msg);
    }
}
