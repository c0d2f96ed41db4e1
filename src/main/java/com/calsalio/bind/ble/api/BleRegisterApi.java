/*
 * Runs a background two-step state machine that registers a device over HTTP and then confirms its
 * binding. A loop thread holds lock and calls bindDevice or queryBindState for the current step.
 * Each sends one request, waits on lock until a callback calls wakeLoop, and pads the time so
 * requests are at least minIntervalMs apart. A registration response stores the deviceId and moves
 * to GETBINDSTATE, and a non-null bind-state response ends the loop and calls onSuccess. Most
 * failures leave the step unchanged and wake the loop, so the request repeats; register supplies
 * the module and starts the sequence.
 */
package com.calsalio.bind.ble.api;

import android.text.TextUtils;

import com.calsalio.module.api.net.HttpCallback;
import com.calsalio.module.api.net.HttpResponseListener;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ResultCallback;
import com.calsalio.module.util.Logc;

public class BleRegisterApi {

    private ModuleBean             module;
    private ResultCallback         callback;
    private HttpResponseListener   httpApi;

    private Thread                 loopThread            = null;
    private Thread                 notifyThread          = null;

    /**
     * Zero-length array used only as the shared monitor for both threads and their waits.
     */
    private byte[]                 lock                  = new byte[0];
    /**
     * Cleared by stop or by a non-null bind-state response; both threads leave their loops once it
     * is false.
     */
    private boolean                running               = true;

    /**
     * 最小时间间隔
     */
    private int                    minIntervalMs         = 1000;
    private long                   startTime             = System.currentTimeMillis();
    private long                   endTime               = System.currentTimeMillis();

    private String                 deviceId;
    /**
     * WAIT keeps the loop asleep until register sets BIND; callbacks then move it to GETBINDSTATE
     * and EXIT.
     */
    private ApRegisterStep         step                  = ApRegisterStep.WAIT;

    public BleRegisterApi(ResultCallback callback, HttpResponseListener api) {
        this.httpApi = api;
        this.callback = callback;

        loopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An interrupt in any wait lands in this catch outside the loop and ends the loop
                // thread.
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (step) {
                                case BIND:
                                    bindDevice();
                                    break;
                                case GETBINDSTATE:
                                    queryBindState();
                                    break;
                                case EXIT:
                                    running = false;
                                    break;
                                case WAIT:
                                    lock.wait();
                                    break;
                            }

                        }
                    }
                } catch (InterruptedException e) {
                }

            }
        });
        loopThread.start();

    }


    /**
     * 绑定设备
     * 两次请求间隔不小于minIntervalMs
     *
     * @throws InterruptedException
     */
    private void bindDevice() throws InterruptedException {
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();

        final String mac = module.getDevMacAddr();
        if (callback != null) {
            // Message 23 goes out on every attempt, and message 24 once a deviceId arrives.
            callback.onMessage(23, "get dev info...");
        }

        HttpCallback mRegisterCallback = new HttpCallback<BindSucessBean>() {

            @Override
            public void onResponse(BindSucessBean response) {
                if (response == null) {
                    callback.onError(1, new Exception("deviceId is null"));
                } else {
                    deviceId = response.getDeviceId();
                    // Setting step before wakeLoop lets the resumed loop run queryBindState next;
                    // the check skips a second wake when the step already changed.
                    if (step != ApRegisterStep.GETBINDSTATE) {
                        step = ApRegisterStep.GETBINDSTATE;
                        wakeLoop();
                    }
                    if (callback != null) {
                        callback.onMessage(24, "get dev info...");
                    }
                }
            }

            @Override
            public void onComplete() {
                endTime = System.currentTimeMillis();
                wakeLoop();
            }

            @Override
            public void onFailed(int errCode, Throwable e) {

                // Error code 100010208 goes to onError without recording endTime or calling
                // wakeLoop here; other failures wake the loop so the same request is retried after
                // the padding.
                if (100010208 == errCode && callback != null && e != null) {
                    callback.onError(errCode, e);
                } else {
                    Logc.error("bind.code:" + errCode + "," + e.getMessage());
                    endTime = System.currentTimeMillis();
                    wakeLoop();
                }

            }
        };
        /** 有二维码信息则调用onReport，否则调用onDeviceStatus */
        if (!TextUtils.isEmpty(module.getQrCode())) {
            // onReport sends the bind type, MAC, brand, device type and subtype, protocol version
            // and bind code; the QR code only selects this path and is not itself sent.
            httpApi.onReport(module.getBindType(), module.getDevMacAddr(), module.getBrandId(), module.getDevType(), module.getDevSubType(), module.getProtocolVersion(), module.getBindCode(), mRegisterCallback);
        } else {
            // Without a QR code the device is looked up by MAC and product ID.
            httpApi.onDeviceStatus(mac, module.getProductId(), mRegisterCallback);
        }

        // Releases lock until notifyThread calls notifyAll in answer to a wakeLoop.
        lock.wait();

        /** 两次请求至少间隔minIntervalMs */
        long intervalMsTime = endTime - startTime;
        // Example: a reply after 250 ms leaves 750 ms to wait, while one after 1500 ms proceeds at
        // once.
        if (intervalMsTime < minIntervalMs) {
            long waitMs = minIntervalMs - intervalMsTime;
            if (waitMs > 0) lock.wait(waitMs);
        }
        // 置零，下次计算时间用
        startTime = endTime = 0;
    }


    /**
     * 查询绑定状态
     *
     * @throws InterruptedException
     */
    private void queryBindState() throws InterruptedException {
        // Without a deviceId there is nothing to query, so the loop goes back to binding.
        if (TextUtils.isEmpty(deviceId)) {
            step = ApRegisterStep.BIND;
            return;
        }
        startTime = System.currentTimeMillis();

        // The request is sent only when a deviceId is present.
        if (!TextUtils.isEmpty(deviceId)) {
            httpApi.onBind(deviceId, new HttpCallback() {

                @Override
                public void onResponse(Object response) {
                    if (response == null) {
                        // A null response reports onError but keeps GETBINDSTATE, so the query is
                        // sent again on the next pass.
                        callback.onError(-1, new Exception("getBindState get null data"));
                    } else {
                        // running and step are set before waking so neither thread starts another
                        // round; onSuccess then receives the raw response.
                        running = false;
                        step = ApRegisterStep.EXIT;
                        wakeLoop();
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onComplete() {
                    endTime = System.currentTimeMillis();
                    wakeLoop();
                }

                @Override
                public void onFailed(int errCode, Throwable e) {
                    Logc.error("getBindState.code:" + errCode + "," + e.getMessage());
                    endTime = System.currentTimeMillis();
                    wakeLoop();
                }

            });
        }

        lock.wait();
        /** 两次请求至少间隔minIntervalMs */
        long curTime = endTime - startTime;
        if (curTime < minIntervalMs) {
            long waitTime = minIntervalMs - curTime;
            if (waitTime > 0) lock.wait(waitTime);
        }
        // 置零，下次计算时间用
        startTime = endTime = 0;
    }


    /**
     * The first call starts notifyThread; later calls interrupt its wait so it loops and calls
     * notifyAll again once it regains lock, which happens only while the loop thread is waiting.
     */
    private void wakeLoop() {
        if (notifyThread != null) {
            notifyThread.interrupt();
        } else {
            notifyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (running) {
                            lock.notifyAll();
                            if (!running) {
                                break;
                            }
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                        // One last notifyAll after running turns false wakes a loop thread still
                        // blocked in wait, so it can reach its running check and end.
                        lock.notifyAll();
                    }
                }
            }, "checkBindState-");
            notifyThread.start();
        }

    }

    /**
     * Unlike BleBindVersionApi, no message is sent here; module is stored before step becomes BIND
     * because bindDevice reads it as soon as the loop wakes.
     */
    public void register(ModuleBean module) {

        if (module == null || httpApi == null) {
            String msg = "onRegister error,httpApi:" + httpApi + " ModuleBean:" + module;
            Logc.error(msg);
            callback.onError(1, new Exception(msg));
            return;
        }

        this.module = module;
        step = ApRegisterStep.BIND;
        wakeLoop();

    }

    /**
     * Ap配网步骤
     */
    public enum ApRegisterStep {
        /**
         * BIND and GETBINDSTATE do the work, WAIT is the idle start and EXIT stops the loop.
         */
        BIND, GETBINDSTATE, WAIT, EXIT
    }


    /**
     * Interrupts the loop thread and the notify thread, so both leave their wait and end.
     */
    public void stop() {
        running = false;
        step = ApRegisterStep.EXIT;
        if (loopThread != null) {
            loopThread.interrupt();
        }
        if (notifyThread != null) {
            notifyThread.interrupt();
        }

    }
}
