/*
 * Runs one task again and again on a daemon Timer thread, so the timer does not keep the process
 * alive. start and stop are synchronized and do nothing when repeated, and a stopped timer can be
 * started again.
 */
package com.calsalio.log.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * desc   : 按固定周期重复执行任务的定时器；start 后第一次在一个周期后执行
 */
public class PeriodicTimer {

    private final long periodMillis;
    private final TimerTask task;
    private Timer timer;

    public PeriodicTimer(long periodMillis, TimerTask task) {
        this.periodMillis = periodMillis;
        this.task = task;
    }

    public synchronized void start() {
        if (timer != null) {
            return;
        }
        timer = new Timer("PeriodicTimer", true);
        // The task is wrapped in a new TimerTask on each start, because a TimerTask that has been
        // scheduled once cannot be scheduled again; this is what lets stop be followed by start.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, periodMillis, periodMillis);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public synchronized boolean isRunning() {
        return timer != null;
    }
}
