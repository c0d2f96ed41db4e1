/*
 * Static logging through Android's Log under one tag; the public DEBUG flag switches debug output
 * at runtime.
 */
package com.calsalio.xml.protocol.utils;

import android.util.Log;

/**
 * Log of the XML protocol coder, under one tag.
 */
public class Logc {

    private static final String TAG = "XmlProtocol";

    public static boolean DEBUG = true;

    public static void error(String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
