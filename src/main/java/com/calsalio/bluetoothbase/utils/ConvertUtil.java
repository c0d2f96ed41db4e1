/*
 * Converts between ints, bytes and text in BLE frames, treating bytes as big-endian and unsigned.
 * hexToString parses through HexUtil.decodeHex, so an odd length or a bad digit throws
 * IllegalArgumentException to the caller.
 */
package com.calsalio.bluetoothbase.utils;

import java.nio.charset.StandardCharsets;

/**
 * Number and text conversions of BLE frames (big-endian).
 */
public final class ConvertUtil {

    private ConvertUtil() {
    }

    /** Big-endian unsigned value of up to 4 bytes. */
    public static int bytesToInt(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        int value = 0;
        for (byte b : bytes) {
            // Each byte is masked to 0..255 before it is shifted in, e.g. {0x01, 0xFF} gives 511.
            // An empty array gives 0, and with more than four bytes the earliest bytes shift out.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** The low {@code length} bytes of value, big-endian. */
    public static byte[] intToBytes(int value, int length) {
        byte[] out = new byte[length];
        // Fills from the last index, so the lowest byte lands last, e.g. (0x1234, 3) gives {0x00,
        // 0x12, 0x34}. A length that is too small drops the high bytes.
        for (int i = length - 1; i >= 0; i--) {
            out[i] = (byte) (value & 0xFF);
            value >>>= 8;
        }
        return out;
    }

    /** The text whose UTF-8 bytes the hex string holds; trailing NULs dropped. */
    public static String hexToString(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] bytes = HexUtil.decodeHex(hex);
        int end = bytes.length;
        // Stops at the first non-zero byte from the end, so NULs inside the text are kept.
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    /** Same as {@link #hexToString(String)}: hex of a string back to the string. */
    public static String hexStrToString(String hex) {
        return hexToString(hex);
    }

    /** Hex string to ASCII text, one character a byte; NULs dropped. */
    public static String hexToAscii(String hex) {
        if (hex == null) {
            return null;
        }
        String clean = hex.replace(" ", "");
        StringBuilder sb = new StringBuilder(clean.length() / 2);
        // Reads two digits at a time. A trailing odd digit is ignored, and a non-hex pair throws
        // NumberFormatException.
        for (int i = 0; i + 1 < clean.length(); i += 2) {
            char c = (char) Integer.parseInt(clean.substring(i, i + 2), 16);
            if (c != 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** A hex value as readable text: its ASCII when every byte is printable, else the hex itself. */
    public static String convertHex(String hex) {
        if (hex == null) {
            return null;
        }
        String ascii = hexToAscii(hex);
        for (int i = 0; i < ascii.length(); i++) {
            char c = ascii.charAt(i);
            // A single character outside 0x20..0x7e makes the whole value fall back to the hex
            // input. For example, "4869" gives "Hi", but "48FF" stays "48FF".
            if (c < 0x20 || c > 0x7e) {
                return hex;
            }
        }
        return ascii;
    }
}
