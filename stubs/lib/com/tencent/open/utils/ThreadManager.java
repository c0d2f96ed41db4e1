// Stand-in for the QQ OpenSDK (com.tencent.open.utils.ThreadManager).
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadManager {
    private static Handler mainHandler;

    private ThreadManager() {
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
