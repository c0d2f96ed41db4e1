/*
 * Concatenates byte arrays into a fresh array; the inputs are only read.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink;

/**
 * Byte helpers of the HeT SmartLink (EasyLink v2) sender.
 */
public class HelperUtils {

    /** The two arrays one after the other; a null side counts as empty. */
    public static byte[] byteMerger(byte[] first, byte[] second) {
        // With both sides null the result is an empty array, never null.
        byte[] a = first == null ? new byte[0] : first;
        byte[] b = second == null ? new byte[0] : second;
        byte[] merged = new byte[a.length + b.length];
        System.arraycopy(a, 0, merged, 0, a.length);
        System.arraycopy(b, 0, merged, a.length, b.length);
        return merged;
    }
}
