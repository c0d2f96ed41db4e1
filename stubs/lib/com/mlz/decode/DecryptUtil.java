// Stand-in for the vendor decoder (com.mlz.decode.DecryptUtil) of the Brookstone BLE notifications. A plain
// stand-in: the device's cipher is not known here, so the payload is read as a plain unsigned big-endian number
// (at most its last four bytes); an empty payload gives 0.
package com.mlz.decode;

public final class DecryptUtil {
    private DecryptUtil() {
    }

    public static int decrypt(byte[] data) {
        if (data == null || data.length == 0) {
            return 0;
        }
        int value = 0;
        for (int i = Math.max(0, data.length - 4); i < data.length; i++) {
            value = (value << 8) | (data[i] & 0xff);
        }
        return value;
    }
}
