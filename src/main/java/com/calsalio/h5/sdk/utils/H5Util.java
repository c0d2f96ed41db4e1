package com.calsalio.h5.sdk.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks on values the pages and the version service send.
 */
public class H5Util {
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
    /** #RRGGBB or #AARRGGBB (the bridge reorders a page's #RRGGBBAA first), as Color.parseColor reads them. */
    private static final Pattern COLOR = Pattern.compile("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");

    private H5Util() {
    }

    /** True for a non-empty string of decimal digits only, e.g. a package mainVersion "12". */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && NUMERIC.matcher(str).matches();
    }

    /** True for "0" (the bridge's "default colour") or a #-hex colour Color.parseColor accepts. */
    public static boolean isColorValid(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        if ("0".equals(color)) {
            return true;
        }
        return COLOR.matcher(color).matches();
    }
}
