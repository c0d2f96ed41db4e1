/*
 * Puts work on the main thread through one handler bound to the main looper, which any thread may
 * post to.
 */
package com.tortanex.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Runs code on the main thread, now or after a delay.
 */
public final class ThreadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadHelper() {
    }

    /** Runs at once when already on the main thread, otherwise posts it there. */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline before this returns; from any other thread
        // it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runDelayed(long delay, TimeUnit unit, Runnable runnable) {
        // Always posted, even with a delay of 0; the conversion truncates, so 1500 microseconds
        // waits 1 ms.
        MAIN.postDelayed(runnable, unit.toMillis(delay));
    }
}
