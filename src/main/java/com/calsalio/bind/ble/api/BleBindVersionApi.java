/*
 * Drives a background state machine that binds a Bluetooth device over HTTP, reports its MCU and
 * Bluetooth versions, and then confirms the binding. A loop thread holds lock and runs the method
 * for the current step. Each method sends one request through httpApi, waits on lock until a
 * callback calls wakeLoop, and pads the time so consecutive requests are at least minIntervalMs
 * apart. The callbacks advance step only on a response, so a failed request repeats the same step.
 * register supplies the module and starts at BIND, and a non-null bind-state response ends the
 * loop and calls onSuccess.
 */
package com.calsalio.bind.ble.api;

import android.text.TextUtils;

import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.bind.ble.util.BleVersionType;
import com.calsalio.module.api.net.HttpCallback;
import com.calsalio.module.api.net.HttpResponseListener;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ResultCallback;
import com.calsalio.module.util.Logc;

public class BleBindVersionApi {

    /**
     * Set by register and read by every step method, so it has to be assigned before step leaves
     * WAIT.
     */
    private ModuleBean module;
    private ResultCallback callback;
    private HttpResponseListener httpApi;

    /**
     * loopThread runs the step machine; notifyThread is created by the first wakeLoop call and
     * reused afterwards.
     */
    private Thread loopThread   = null;
    private Thread notifyThread = null;

    /**
     * Zero-length array used only as the monitor that loopThread, notifyThread and the bind-state
     * callback synchronize and wait on.
     */
    private byte[] lock    = new byte[0];
    /**
     * Cleared by stop, by the EXIT step or by a non-null bind-state response; both threads check
     * it to leave their loops.
     */
    private boolean running = true;

    /**
     * 最小时间间隔
     */
    private int  minIntervalMs = 1000;
    /**
     * startTime marks when a step's request is sent and endTime when its callback finished; their
     * difference decides the padding wait, and both are zeroed after each step.
     */
    private long startTime     = System.currentTimeMillis();
    private long endTime       = System.currentTimeMillis();

    private String deviceId;
    /**
     * Starts at WAIT so the loop thread sleeps until register sets BIND; the HTTP callbacks change
     * it afterwards.
     */
    private BindStep step  = BindStep.WAIT;
    /**
     * Last BelDetailBean taken from the module by a version step.
     */
    private BelDetailBean detail;

    public BleBindVersionApi(ResultCallback callback, HttpResponseListener api) {
        this.httpApi = api;
        this.callback = callback;

        // The loop holds lock for its whole life and releases it only inside wait calls, which is
        // when notifyThread and the bind-state callback can get the monitor.
        loopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The catch sits outside the while loop, so an interrupt during any wait ends the
                // loop thread for good rather than retrying a step.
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
                                case SETMCUVERSION:
                                    setMcuVersion();
                                    break;
                                case SETBLEVERSION:
                                    setBleVersion();
                                    break;
                                case EXIT:
                                    // Reached after the bind-state response; clearing running ends
                                    // the while loop at its next check.
                                    running = false;
                                    break;
                                case WAIT:
                                    // Idle until a notify arrives, after which the loop re-reads
                                    // step.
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
        // Both times start equal, so if the loop is woken before onComplete or onFailed records
        // endTime, the measured interval is zero and the full minIntervalMs is waited.
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();

        final String mac = module.getDevMacAddr();
        if (callback != null) {
            // Message 24 is sent before the request, on every bind attempt.
            callback.onMessage(24, "bind sucess ...");
        }

        // onDeviceStatus with the MAC and product ID returns the deviceId that the version and
        // bind-state steps use.
        httpApi.onDeviceStatus(mac, module.getProductId(), new HttpCallback<BindSucessBean>() {

            @Override
            public void onResponse(BindSucessBean response) {
                if (response == null) {
                    callback.onError(1, new Exception("deviceId is null"));
                } else {
                    Logc.debug("bind:" + response.getDeviceId());
                    deviceId = response.getDeviceId();
                    // The check avoids a second wake when the step was already advanced; deviceId
                    // and step are set before wakeLoop so the loop sees them when it resumes.
                    if (step != BindStep.SETMCUVERSION) {
                        step = BindStep.SETMCUVERSION;
                        wakeLoop();
                    }
                }
            }

            @Override
            public void onComplete() {
                // endTime is recorded in both onComplete and onFailed so the padding measures the
                // real round trip.
                endTime = System.currentTimeMillis();
                wakeLoop();
            }

            @Override
            public void onFailed(int errCode, Throwable e) {
                Logc.error("bind.code:" + errCode + "," + e.getMessage());
                endTime = System.currentTimeMillis();
                wakeLoop();
            }
        });

        // Releases lock until a callback's wakeLoop makes notifyThread call notifyAll.
        lock.wait();

        /** 两次请求至少间隔minIntervalMs */
        long intervalMsTime = endTime - startTime;
        // Example: a reply 300 ms after sending gives an interval of 300, so the loop waits
        // another 700 ms; a reply after 1200 ms needs no wait.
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
            // The early return skips the wait, so the loop runs bindDevice again at once.
            step = BindStep.BIND;
            return;
        }
        startTime = System.currentTimeMillis();

        Logc.debug("getBindState:" + deviceId);

        if (!TextUtils.isEmpty(deviceId)) {
            httpApi.onBind(deviceId, new HttpCallback() {

                @Override
                public void onResponse(Object response) {
                    if (response == null) {
                        callback.onError(-1, new Exception("getBindState get null data"));
                    } else {
                        // running and step are both set before waking so neither the loop thread
                        // nor notifyThread starts another round.
                        running = false;
                        step = BindStep.EXIT;
                        wakeLoop();
                        // This block gets lock only while neither thread holds it, which is while
                        // they wait, and its notifyAll wakes them directly.
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                        // onSuccess runs after the loop has been told to exit and receives the raw
                        // bind response.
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

        // A null response reports onError without changing step, so after the padding the same
        // query is sent again.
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
     * 上报蓝牙版本
     *
     * @throws InterruptedException
     */
    private void setBleVersion() throws InterruptedException {
        // Runs after the MCU push got a response; its own response moves the machine to
        // GETBINDSTATE.
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();

        final int brandId = module.getBrandId();
        final Object modeObj = module.getModule();
        Logc.debug("setBleVersion:" + modeObj);
        // When the module object is not a BelDetailBean no request is sent, yet the method still
        // waits on lock below, so it continues only when another wakeLoop or notify arrives.
        if (modeObj != null && modeObj instanceof BelDetailBean) {
            detail = (BelDetailBean) modeObj;
            // The version type is passed as the enum's ordinal, so reordering BleVersionType
            // changes the value sent.
            httpApi.onPush(deviceId, brandId, detail.getBluetoothVersion(), BleVersionType.BLE.ordinal(), new HttpCallback() {

                @Override
                public void onResponse(Object response) {
                    // Any response, null included, advances to GETBINDSTATE; only onFailed leaves
                    // the step unchanged for a retry.
                    if (step != BindStep.GETBINDSTATE) {
                        step = BindStep.GETBINDSTATE;
                        wakeLoop();
                    }
                    Logc.debug("setMcuVersion.onResponse:" + response);
                }

                @Override
                public void onComplete() {
                    endTime = System.currentTimeMillis();
                    wakeLoop();
                }

                @Override
                public void onFailed(int errCode, Throwable e) {
                    Logc.error("bind.code:" + errCode + "," + e.getMessage());
                    endTime = System.currentTimeMillis();
                    wakeLoop();
                }
            });
        }

        lock.wait();

        /** 两次请求至少间隔minIntervalMs */
        long intervalMsTime = endTime - startTime;
        if (intervalMsTime < minIntervalMs) {
            long waitMs = minIntervalMs - intervalMsTime;
            if (waitMs > 0) lock.wait(waitMs);
        }
        // 置零，下次计算时间用
        startTime = endTime = 0;
    }


    /**
     * 上报MCU版本
     *
     * @throws InterruptedException
     */
    private void setMcuVersion() throws InterruptedException {
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();

        final int brandId = module.getBrandId();
        final Object modeObj = module.getModule();
        Logc.debug("setMcuVersion:" + modeObj);
        if (modeObj != null && modeObj instanceof BelDetailBean) {
            detail = (BelDetailBean) modeObj;
            // Pushes the MCU version first, using the deviceId stored by bindDevice, with
            // MCU.ordinal() as the type value.
            httpApi.onPush(deviceId, brandId, detail.getMcuVersion(), BleVersionType.MCU.ordinal(), new HttpCallback() {

                @Override
                public void onResponse(Object response) {
                    // Any response advances to SETBLEVERSION, so the Bluetooth version is pushed
                    // next.
                    if (step != BindStep.SETBLEVERSION) {
                        step = BindStep.SETBLEVERSION;
                        wakeLoop();
                    }
                    Logc.debug("setMcuVersion.onResponse:" + response);
                }

                @Override
                public void onComplete() {
                    endTime = System.currentTimeMillis();
                    wakeLoop();
                }

                @Override
                public void onFailed(int errCode, Throwable e) {
                    Logc.error("bind.code:" + errCode + "," + e.getMessage());
                    endTime = System.currentTimeMillis();
                    wakeLoop();
                }
            });
        }

        lock.wait();

        /** 两次请求至少间隔minIntervalMs */
        long intervalMsTime = endTime - startTime;
        if (intervalMsTime < minIntervalMs) {
            long waitMs = minIntervalMs - intervalMsTime;
            if (waitMs > 0) lock.wait(waitMs);
        }
        // 置零，下次计算时间用
        startTime = endTime = 0;
    }


    /**
     * On the first call it starts notifyThread, which does notifyAll and then waits; every later
     * call interrupts that wait, and because the thread must reacquire lock before its catch runs,
     * the next notifyAll happens only once the loop thread is waiting again.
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
                            // The swallowed interrupt sends the loop round to notify again; only
                            // running turning false ends it.
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            }, "checkBindState-");
            notifyThread.start();
        }

    }

    /**
     * Sends message 23 before validating; with a null module or httpApi it reports onError and
     * leaves step unchanged.
     */
    public void register(ModuleBean module) {
        if (callback != null) {
            callback.onMessage(23, "bind dev ...");
        }
        if (module == null || httpApi == null) {
            String msg = "onRegister error,ModuleBean:" + module + " httpApi:" + httpApi;
            Logc.error(msg);
            callback.onError(1, new Exception(msg));
            return;
        }

        // module is stored before step becomes BIND, since bindDevice reads it as soon as the loop
        // wakes.
        this.module = module;
        step = BindStep.BIND;
        wakeLoop();
        Logc.debug("============= onRegister=========");
    }


    /**
     * Unlike BleRegisterApi, step is left unchanged, so the loop ends only through the interrupt
     * or its running check. The notify thread is interrupted too, so it sees running false and ends.
     */
    public void stop() {
        running = false;
        if (loopThread != null) {
            loopThread.interrupt();
        }
        if (notifyThread != null) {
            notifyThread.interrupt();
        }

    }

    /**
     * 绑定步骤
     */
    enum BindStep {
        /**
         * The declared order differs from the order the callbacks follow, which is BIND,
         * SETMCUVERSION, SETBLEVERSION, GETBINDSTATE, then EXIT.
         */
        BIND, GETBINDSTATE, SETMCUVERSION, SETBLEVERSION, WAIT, EXIT
    }
}
