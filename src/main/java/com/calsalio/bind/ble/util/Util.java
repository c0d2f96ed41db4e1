/*
 * Stateless static helpers: a digits-only test for strings and a conversion of bytes to lower-case
 * hex.
 */
package com.calsalio.bind.ble.util;

/**
 * Small helpers of the BLE binding: number checks on rule fields and hex dumps of broadcasts.
 */
public class Util {

    /** Whether the text is a non-empty run of decimal digits (rule fields such as "1/26/0/..."). */
    public static boolean isNumeric(String str) {
        // Character.isDigit also accepts non-ASCII digits; "-1", "1.5" and " 1" are all rejected.
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Lower-case hex of the bytes, two digits each, no separator; null or empty gives "". */
    public static String bytesToHexString(byte[] src) {
        StringBuilder sb = new StringBuilder();
        if (src == null) {
            return "";
        }
        for (byte b : src) {
            // b & 0xFF maps the signed byte to 0..255, so -1 gives "ff". A single hex digit is
            // padded, for example 0x0A gives "0a".
            String hv = Integer.toHexString(b & 0xFF);
            if (hv.length() < 2) {
                sb.append('0');
            }
            sb.append(hv);
        }
        return sb.toString();
    }
}
