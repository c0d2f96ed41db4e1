/*
 * Logs SDK messages as a printed stack trace when Constants.stackTraceEnabled is set, otherwise to
 * Log.d.
 */
package cn.tortanex.sdk;

import android.util.Log;

import cn.tortanex.sdk.blev5x.Constants;

public class BleSdk {
    public static void logMessage(String msg) {
        if (Constants.stackTraceEnabled) {
            new Throwable(msg).printStackTrace();
        } else {
            Log.d("BleSdk", msg);
        }
    }
}
