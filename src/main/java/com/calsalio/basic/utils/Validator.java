/*
 * Checks whether trimmed input looks like an e-mail address or a mainland China mobile number,
 * using fixed patterns; null is never valid.
 */
package com.calsalio.basic.utils;

import java.util.regex.Pattern;

/**
 * Account format checks.
 */
public class Validator {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** Mainland China mobile numbers: 11 digits starting with 1[3-9]. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isMobile(String s) {
        // Surrounding spaces are trimmed first, so an 11-digit number starting 13 passes with
        // spaces around it. Other lengths, or a start of 10 to 12, fail.
        return s != null && MOBILE.matcher(s.trim()).matches();
    }
}
