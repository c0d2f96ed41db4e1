/*
 * Captures crashes process-wide: once register() installs the singleton as default handler, each
 * uncaught exception is logged with a thread stack snapshot, sent to the analytics tracker when
 * one is available, then handed to the previous handler or ended by killing the process.
 */
package com.calsalio.agriculture.except;

import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;

import com.calsalio.library.analytics.AnalyticsTracker;
import com.calsalio.sdk.LibraryService;

/**
 * Installed as the process-wide default handler by register(); it logs and reports, then forwards
 * to the previous handler or ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private static final String THREAD_STACK_TAG = "AllThreadStack";
    /**
     * Handler found at register(); null when none existed, which makes uncaughtException kill the
     * process instead of delegating.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    private void reportCrash(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
        ThreadStackTrace.ThreadThrowable threadStack = ThreadStackTrace.newThreadThrowable("", false);
        Log.e(THREAD_STACK_TAG, Log.getStackTraceString(threadStack));
        //上报线程堆栈日志
        AnalyticsTracker mTracker = LibraryService.getOrCreateInstance(AnalyticsTracker.class);
        if (mTracker != null) {
            mTracker.onPageEnd(Log.getStackTraceString(threadStack));
            mTracker.onException(threadStack);
        }
    }

    public void register() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping self keeps a second register() call from storing this handler as its own
        // predecessor, which would recurse endlessly.
        if (previous != this) {
            mDefaultHandler = previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        // The finally block delegates or kills the process even if reporting throws.
        try {
            reportCrash(e);
        } finally {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(t, e);
            } else {
                Process.killProcess(Process.myPid());
            }
        }
    }
}
