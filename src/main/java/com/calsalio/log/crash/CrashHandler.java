/*
 * Installs itself as the process-wide default uncaught-exception handler and remembers the handler
 * that was there before. When HetLogRecord.crashEnabled is set, a crash is logged at ERROR and
 * passed to StatisticManager.reportCrash. The same thread and throwable are then always handed on
 * to the previous handler.
 */
package com.calsalio.log.crash;

import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.statistic.StatisticManager;

/**
 * desc   : 未捕获异常处理：崩溃写入崩溃日志（HetLogRecord.crashEnabled 时），再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static volatile CrashHandler instance;
    private Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                // The second null check inside the lock stops two racing threads from both
                // creating an instance; volatile makes the finished object visible outside the
                // lock.
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /** 安装为默认处理器；重复调用不会把自己链到自己 */
    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == this) {
            return;
        }
        previous = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            if (HetLogRecord.crashEnabled && ex != null) {
                Logc.error(HetLogRecord.LOG_TAG, ex);
                StatisticManager.reportCrash(ex);
            }
        } catch (Throwable ignored) {
            // recording must never hide the original crash
        }
        if (previous != null) {
            // If no handler was installed before init, nothing runs after recording.
            previous.uncaughtException(thread, ex);
        }
    }
}
