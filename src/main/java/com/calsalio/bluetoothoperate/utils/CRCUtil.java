/*
 * Computes the frame check code bit by bit, one input byte at a time, with no lookup table. The
 * result is the low eight bits of the running value.
 */
package com.calsalio.bluetoothoperate.utils;

/**
 * The one-byte check code of HET BLE frames: CRC-8/MAXIM (reflected polynomial 0x8C, initial 0)
 * over the bytes between the 0x3A head and the check byte.
 */
public final class CRCUtil {

    private CRCUtil() {
    }

    public static byte calcCrc(byte[] data) {
        int crc = 0;
        // A null input yields 0, the same as an empty array, so the two cannot be told apart by
        // the result.
        if (data == null) {
            return 0;
        }
        for (byte b : data) {
            crc ^= (b & 0xFF);
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >>> 1) ^ 0x8C;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return (byte) (crc & 0xFF);
    }
}
