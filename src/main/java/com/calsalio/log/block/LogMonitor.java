/*
 * Snapshots the main thread's current stack as text, one frame per line, and can be called from
 * any thread.
 */
package com.calsalio.log.block;

import android.os.Looper;

/**
 * desc   : 主线程卡顿信息：当前主线程调用栈
 */
public class LogMonitor {

    /** 默认的卡顿判定时长（毫秒） */
    public static final int defaultBlockDuration = 1000;

    private LogMonitor() {
    }

    /** 主线程此刻的调用栈，每帧一行 */
    public static StringBuilder getBlockInfo() {
        Thread main = Looper.getMainLooper().getThread();
        StringBuilder sb = new StringBuilder();
        // The main thread keeps running while this reads its stack, so the frames show one moment.
        // A newline follows every frame, including the last.
        for (StackTraceElement element : main.getStackTrace()) {
            sb.append(element.toString()).append('\n');
        }
        return sb;
    }
}
