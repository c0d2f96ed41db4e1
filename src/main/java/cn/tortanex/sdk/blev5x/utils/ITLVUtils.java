/*
 * Static helpers for TLV payloads. decodeTlv walks a byte range and splits it into id-to-value
 * items; encodeValue writes a number of fixed width into a packet. Truncated items and non-numeric
 * values are logged through BleSdk.logMessage rather than thrown.
 */
package cn.tortanex.sdk.blev5x.utils;

import cn.tortanex.sdk.BleSdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * TLV helpers of the v5x BLE physical-model protocol. An item is one byte of data point id, one
 * byte of value length, then the value (big-endian).
 */
public class ITLVUtils {

    /**
     * Splits packet[offset, offset + length) into its TLV items, in packet order: data point id
     * to value bytes. A truncated last item is dropped.
     */
    public static Map<Integer, byte[]> decodeTlv(byte[] packet, int offset, int length) {
        // LinkedHashMap keeps packet order. A repeated id keeps its first position but takes the
        // later value.
        Map<Integer, byte[]> items = new LinkedHashMap<>();
        if (packet == null) {
            return items;
        }
        // Clamping to the array keeps a length past its end from reading out of bounds. For
        // example, bytes 01 02 AA BB 05 01 with offset 0 and length 6 give {1=[AA BB]}; id 5
        // claims one byte at index 6, past the end, so it is dropped.
        int end = Math.min(packet.length, offset + length);
        int i = offset;
        // Each item needs two bytes for id and length, so a single trailing byte ends the loop
        // without a log.
        while (i + 2 <= end) {
            int id = packet[i] & 0xFF;
            int len = packet[i + 1] & 0xFF;
            if (i + 2 + len > end) {
                BleSdk.logMessage("Truncated TLV item " + id + " at " + i);
                break;
            }
            byte[] value = new byte[len];
            System.arraycopy(packet, i + 2, value, 0, len);
            items.put(id, value);
            i += 2 + len;
        }
        return items;
    }

    /**
     * Writes a number (Integer, Long, any Number, or its decimal text; a Boolean as 1/0) big-endian
     * into packet[offset, offset + length), keeping the low bytes. Anything else leaves the bytes as they are.
     */
    public static void encodeValue(byte[] packet, int offset, Object value, int length) {
        long v;
        if (value instanceof Number) {
            v = ((Number) value).longValue();
        } else if (value instanceof Boolean) {
            v = (Boolean) value ? 1 : 0;
        } else if (value instanceof String) {
            try {
                v = Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                BleSdk.logMessage("Not a number: " + value);
                return;
            }
        } else {
            BleSdk.logMessage("Unknown value " + value);
            return;
        }
        // Fills from the last byte backwards, shifting 8 bits each step. For example, 0x1234 with
        // length 4 gives 00 00 12 34, and with length 1 only 34. The shift is signed, so -1 with
        // length 2 gives FF FF.
        for (int i = length - 1; i >= 0; i--) {
            // Bytes past the packet end are skipped, but v still shifts, so the bytes that fit
            // keep their positions.
            if (offset + i < packet.length) {
                packet[offset + i] = (byte) (v & 0xFF);
            }
            v >>= 8;
        }
    }
}
