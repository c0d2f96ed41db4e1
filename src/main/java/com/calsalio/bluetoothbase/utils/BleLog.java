/*
 * Prefixes every message with a fixed tag and forwards it to Logc: log at debug level, info at
 * info level.
 */
package com.calsalio.bluetoothbase.utils;

import com.calsalio.log.Logc;

/**
 * Log of the BLE layer.
 */
public final class BleLog {
    private static final String TAG = "BleLog";

    private BleLog() {
    }

    public static void log(String msg) {
        Logc.debug(TAG + ": " + msg);
    }

    public static void info(String msg) {
        Logc.info(TAG + ": " + msg);
    }
}
