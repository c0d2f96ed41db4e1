/*
 * Throttles clicks app-wide with one shared timestamp of the last accepted click.
 */
package com.tortanex.core.utils;

import android.os.SystemClock;

/**
 * Drops repeated clicks: a click within the given interval of the last accepted click is "fast".
 */
public final class ClickLimitUtils {
    /**
     * Half of Long.MIN_VALUE keeps now minus it from overflowing, so the first click is accepted:
     * for now = 5000 the gap is 5000 + 2^62, larger than any interval.
     */
    private static long lastClickTime = Long.MIN_VALUE / 2;

    private ClickLimitUtils() {
    }

    /**
     * @return true when less than intervalMillis passed since the last accepted click (the click
     * should be ignored); otherwise records this click and returns false
     */
    public static synchronized boolean isFastClick(long intervalMillis) {
        // elapsedRealtime is not moved by wall-clock changes, so setting the clock cannot block or
        // free clicks.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
