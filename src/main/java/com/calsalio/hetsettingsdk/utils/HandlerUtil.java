package com.calsalio.hetsettingsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerUtil {

    /**
     * IDs start above 0x1000000 so they stay clear of small ids used elsewhere. For example, the
     * first call returns 0x1000001.
     */
    private static int idCounter = 0x1000000;

    /**
     * Not thread-safe: the increment is not atomic, so concurrent callers could get the same id.
     */
    public static final int nextId() {
        return ++idCounter;
    }

    /**
     * Instances of static inner classes do not hold an implicit
     * reference to their outer class.
     */
    public static class StaticHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep the callback's owner alive.
         */
        WeakReference<MessageCallback> callbackRef;

        public StaticHandler(MessageCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        public StaticHandler(Looper looper, MessageCallback callback) {
            super(looper);
            callbackRef = new WeakReference<>(callback);
        }

        /**
         * With this constructor callbackRef stays null, and handleMessage drops
         * every message.
         */
        public StaticHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            MessageCallback owner = callbackRef != null ? callbackRef.get() : null;
            // The owner may already have been collected; in that case the message is dropped
            // silently.
            if(owner != null) {
                owner.handleMessage(msg);
            }
        }

    }

    public static interface MessageCallback {
        public void handleMessage(Message msg);
    }

}
