/*
 * Stateless static helpers: byte truncation, number parsing that returns a fallback instead of
 * throwing, and a blank-text check.
 */
package com.calsalio.xml.protocol.coder.utils;

/**
 * Small number and text helpers of the protocol coder.
 */
public class StringUtil {

    /**
     * Keeps the low eight bits of a value as a byte, e.g. 0x1F4 gives 0xF4 and -8 gives 0xF8.
     */
    public static byte toByte(long value) {
        return (byte) (value & 0xFF);
    }

    /**
     * Parses a number written in decimal or with a 0x prefix in hex; null, blank or bad text
     * gives the fallback.
     */
    public static long parseLong(String text, long fallback) {
        if (text == null) {
            return fallback;
        }
        String t = text.trim();
        if (t.isEmpty()) {
            return fallback;
        }
        try {
            if (t.startsWith("0x") || t.startsWith("0X")) {
                // Hex digits after the prefix, e.g. "0x1F" gives 31.
                return Long.parseLong(t.substring(2), 16);
            }
            if (t.contains(".")) {
                // Decimal fractions are cut toward zero, e.g. "2.9" gives 2 and "-2.9" gives -2.
                return (long) Double.parseDouble(t);
            }
            return Long.parseLong(t);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty.
        return text == null || text.trim().isEmpty();
    }
}
