// Stand-in for the old Sina Weibo SDK (3.x/4.x API, com.sina.weibo.sdk.utils.LogUtil).
package com.sina.weibo.sdk.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
