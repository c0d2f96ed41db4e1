/*
 * Formats byte arrays as upper-case, space-separated hex for log lines, and turns null into an
 * empty string.
 */
package com.calsalio.ble.wifi.util;

/**
 * Hex dumps of BLE Wi-Fi broadcasts and frames, for the log.
 */
public class Util {

    /** Upper-case hex of the bytes separated by spaces, e.g. "5A 00 1F"; null gives "". */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // Masking with 0xFF prints byte -1 as FF, not as a sign-extended int.
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
