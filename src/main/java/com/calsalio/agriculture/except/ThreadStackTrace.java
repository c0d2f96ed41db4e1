/*
 * Builds a chain of Throwables, one per thread. The caller's stack sits at the root, and each
 * other live thread is linked as the cause of the one before it. Logging the root therefore prints
 * every stack in its "Caused by" sections.
 */
package com.calsalio.agriculture.except;

import java.util.Map;

/**
 * A snapshot of the stack of every live thread, carried as a Throwable so that it can be logged and
 * reported like an exception.
 */
public final class ThreadStackTrace {

    private ThreadStackTrace() {
    }

    /**
     * @param message     text put before the snapshot
     * @param currentOnly true for the calling thread only, false for all threads
     */
    public static ThreadThrowable newThreadThrowable(String message, boolean currentOnly) {
        // The root's stack is replaced with the calling thread's stack, so it includes this
        // method's own frames at the top.
        ThreadThrowable root = new ThreadThrowable(message + " [" + Thread.currentThread().getName() + "]", null);
        root.setStackTrace(Thread.currentThread().getStackTrace());
        if (currentOnly) {
            return root;
        }
        ThreadThrowable last = root;
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            // The current thread is already the root, so it is skipped here to avoid printing it
            // twice.
            if (entry.getKey() == Thread.currentThread()) {
                continue;
            }
            ThreadThrowable t = new ThreadThrowable("[" + entry.getKey().getName() + "] " + entry.getKey().getState(), null);
            t.setStackTrace(entry.getValue());
            // A Throwable accepts initCause only once; every link here is new and built with a
            // null cause, so each call succeeds.
            last.initCause(t);
            last = t;
        }
        return root;
    }

    /** One thread's stack; the next thread's stack is its cause. */
    public static class ThreadThrowable extends Throwable {
        ThreadThrowable(String message, Throwable cause) {
            super(message);
            if (cause != null) {
                initCause(cause);
            }
        }

        @Override
        public synchronized Throwable initCause(Throwable cause) {
            return super.initCause(cause);
        }
    }
}
