/*
 * Runs posted tasks one at a time, in posting order, on a single background thread that the first
 * post starts. The queue is the only hand-off between callers and that thread. stop empties the
 * queue, sets the stop flag and interrupts the thread so a blocked take wakes up, then waits for
 * the thread to end.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class CmdsDispatch implements Runnable {

    private static final String TAG = "CmdsDispatch";
    BlockingQueue<Runnable> tasks = new LinkedBlockingDeque<>();
    boolean stopped = false;
    Thread thread;

    public void post(Runnable task) {
        if (thread == null) {
            thread = new Thread(this, TAG);
            thread.start();
        }
        try {
            tasks.put(task);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * stop leaves thread set, so a later post queues its task without starting a new worker.
     */
    public void stop() {
        tasks.clear();
        stopped = true;
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void run() {
        Runnable task;
        while (!stopped) {
            try {
                task = tasks.take();
                task.run();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

}
