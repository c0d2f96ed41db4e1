/*
 * Stateless input checks that use patterns compiled once.
 */
package com.calsalio.bind.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Small checks of the bind screens' input.
 */
public final class Util {

    private static final Pattern NUMBER = Pattern.compile("^-?\\d+$");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    private Util() {
    }

    /** A (possibly negative) whole number. */
    public static boolean isNumber(String s) {
        // The input is trimmed before matching, so " 42 " and "-7" pass, while "+5", "3.0" and an
        // empty string fail.
        return !TextUtils.isEmpty(s) && NUMBER.matcher(s.trim()).matches();
    }

    /** Contains a CJK ideograph (Wi-Fi passwords must not). */
    public static boolean containsChinese(String s) {
        // find matches anywhere in the string, and the range covers only the basic CJK Unified
        // Ideographs block.
        return s != null && CHINESE.matcher(s).find();
    }

    public static boolean isWifiEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // The Wi-Fi service is looked up on the application context.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }
}
