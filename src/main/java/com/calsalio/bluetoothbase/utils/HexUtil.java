/*
 * Converts bytes to hex text in lower-case, upper-case or spaced upper-case form, and parses hex
 * text back to bytes. Each byte becomes two digits, high nibble first. Parsing accepts either
 * case, and the String overload strips spaces first.
 */
package com.calsalio.bluetoothbase.utils;

/**
 * Hex encoding of BLE frames.
 */
public final class HexUtil {

    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private HexUtil() {
    }

    private static char[] encode(byte[] data, char[] digits) {
        // A null array encodes to an empty string instead of throwing.
        if (data == null) {
            return new char[0];
        }
        char[] out = new char[data.length << 1];
        for (int i = 0, j = 0; i < data.length; i++) {
            // Masking before the shift keeps a negative byte's sign bits out of the index, e.g.
            // (byte) 0xAB gives 'a' and then 'b'.
            out[j++] = digits[(0xF0 & data[i]) >>> 4];
            out[j++] = digits[0x0F & data[i]];
        }
        return out;
    }

    /** Lower-case hex of the bytes, no separators. */
    public static String encodeHex(byte[] data) {
        return new String(encode(data, DIGITS_LOWER));
    }

    /** Upper-case hex of the bytes, no separators. */
    public static String encodeHexStr(byte[] data) {
        return new String(encode(data, DIGITS_UPPER));
    }

    /** Upper-case hex of the bytes separated by spaces, for logs ("3A 00 14 …"). */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(DIGITS_UPPER[(0xF0 & data[i]) >>> 4]).append(DIGITS_UPPER[0x0F & data[i]]);
        }
        return sb.toString();
    }

    /** Bytes of a hex string (case-insensitive, even length). */
    public static byte[] decodeHex(char[] data) {
        int len = data.length;
        // An odd count cannot pair into bytes, so "ABC" throws before any output is built.
        if ((len & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] out = new byte[len >> 1];
        // i counts output bytes and j counts input chars, with j moving two per byte. For example,
        // the pair "3a" becomes 3 << 4 | 10 = 58.
        for (int i = 0, j = 0; j < len; i++) {
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    public static byte[] decodeHex(String hex) {
        // Removing spaces first lets toHexString output parse back; a null string throws
        // NullPointerException.
        return decodeHex(hex.replace(" ", "").toCharArray());
    }

    private static int toDigit(char ch, int index) {
        // Character.digit accepts both cases and returns -1 for anything else, which becomes an
        // exception naming the character and its index.
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }
}
