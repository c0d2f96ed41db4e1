/*
 * Reports the platform level the AP helpers check before relying on newer Wi-Fi behaviour.
 */
package com.calsalio.ap.sdk.util;

import android.os.Build;

/**
 * Platform checks for the AP helpers.
 */
public class Util {

    /** Android 6.0 (M) and later report whether a scan actually refreshed its results. */
    public static boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
