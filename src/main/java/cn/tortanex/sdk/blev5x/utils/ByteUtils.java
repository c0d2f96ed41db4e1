/*
 * Static helper that renders a byte array as hex text for logs and display.
 */
package cn.tortanex.sdk.blev5x.utils;

/**
 * Byte helpers of the v5x BLE SDK.
 */
public class ByteUtils {

    /**
     * Upper-case hex of the bytes, each byte prefixed with prefix and joined by separator, e.g.
     * {0x01, 0xAB} with "0x" and "_" gives "0x01_0xAB". Null gives "".
     */
    public static String toHexString(byte[] data, String prefix, String separator) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The separator goes only between bytes, and the prefix goes before each byte. An empty
        // array gives "".
        for (int i = 0; i < data.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (prefix != null) {
                sb.append(prefix);
            }
            // Masking with 0xFF avoids sign extension, so (byte) -1 prints FF rather than
            // FFFFFFFF.
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
