/*
 * Measures frame pacing on the main thread. After show, a Choreographer frame callback re-posts
 * itself every frame and compares each frame's time with the previous one. It passes both times
 * and an estimated dropped-frame count to every registered FrameDataCallback. create hands out one
 * shared instance; hide stops it, drops its callbacks and clears the shared slot, so the next
 * create returns a new, stopped instance.
 */
package com.calsalio.log.frame;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 帧率监测：在主线程的 Choreographer 上逐帧计算掉帧数，回调给 FrameDataCallback
 */
public class TinyDancer {

    /** 60 fps 的帧间隔（纳秒） */
    private static final long FRAME_INTERVAL_NANOS = 16_666_667L;

    private static TinyDancer current;

    private final List<FrameDataCallback> callbacks = new ArrayList<>();
    private boolean running;
    private long lastFrameNanos;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) {
                return;
            }
            // lastFrameNanos is 0 right after show, so the first frame only records its time.
            if (lastFrameNanos != 0) {
                long diff = frameTimeNanos - lastFrameNanos;
                // Counts whole 60 fps intervals in the gap, minus the one expected interval. For
                // example, a 34 ms gap holds 2 intervals, giving 1 dropped frame, and any gap
                // under two intervals gives 0.
                int dropped = (int) Math.max(0, diff / FRAME_INTERVAL_NANOS - 1);
                // Iterates over a copy, so a callback can register another callback without
                // disturbing this loop.
                for (FrameDataCallback callback : new ArrayList<>(callbacks)) {
                    callback.doFrame(lastFrameNanos, frameTimeNanos, dropped);
                }
            }
            lastFrameNanos = frameTimeNanos;
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    private TinyDancer() {
    }

    public static TinyDancer create() {
        synchronized (TinyDancer.class) {
            if (current == null) {
                current = new TinyDancer();
            }
            return current;
        }
    }

    public TinyDancer addFrameDataCallback(FrameDataCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        return this;
    }

    /** 开始监测（在主线程上注册帧回调） */
    public void show(Context context) {
        if (running) {
            return;
        }
        running = true;
        lastFrameNanos = 0;
        // Posted to the main looper so show can be called from any thread, because
        // Choreographer.getInstance returns the instance of the calling thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    Choreographer.getInstance().postFrameCallback(frameCallback);
                }
            }
        });
    }

    public static void hide(Context context) {
        synchronized (TinyDancer.class) {
            if (current != null) {
                // Clearing running makes the next frame callback return without re-posting, which
                // ends the loop.
                current.running = false;
                current.callbacks.clear();
                current = null;
            }
        }
    }
}
