package com.calsalio.device.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.sdk.callback.ISendRule;
import com.calsalio.device.sdk.callback.OnSendListener;

/**
 * @desc 消息分发控制
 */
public class SenderRule {

    private long mFirstTime = 0;
    private Handler mHander;
    private final int INTERVAL = 1000;
    private PendingSend delayRunable = new PendingSend();
    private ISendRule sendRule;

    public SenderRule() {
        mHander = new Handler(Looper.getMainLooper());
    }

    public SenderRule(ISendRule rule) {
        this();
        this.sendRule = rule;
    }

    /**
     * A send within 1000 ms of the last one is pushed back: each new one replaces the
     * pending data and restarts a 1 s timer, so only the latest value of a burst is sent.
     * mFirstTime starts at 0, so the first call goes straight through.
     */
    public <T> void notifyData(T t, OnSendListener listener) {
        long cTime = System.currentTimeMillis();
        // Every send, direct or deferred, updates mFirstTime. With calls at t=0, 500 and 800 ms after a send at
        // 0, only the 800 ms data is replayed, at 1800 ms.
        long chz = cTime - mFirstTime;
        if (chz <= INTERVAL) {
            this.mFirstTime = cTime;
            delayRunable.set(t, listener);
            mHander.removeCallbacks(delayRunable);
            mHander.postDelayed(delayRunable, INTERVAL);
        } else {
            this.mFirstTime = cTime;
            if (sendRule != null) {
                sendRule.onSendData(t, listener);
            }

        }
    }

    /**
     * @desc 延迟类
     */
    class PendingSend<T> implements Runnable {
        private T data;
        private OnSendListener listener;

        public void set(T data, OnSendListener listener) {
            this.data = data;
            this.listener = listener;
        }

        @Override
        public void run() {
            // The replay is sent directly, since chz would be about 1000 ms and defer it again.
            // The null check skips runs that have no pending data.
            if (data != null) {
                mFirstTime = System.currentTimeMillis();
                if (sendRule != null) {
                    sendRule.onSendData(data, listener);
                }
            }
        }
    }

}
