/*
 * Registers a device with a server in two rounds on its own worker thread: a BIND round sends the
 * product id, MAC and bind code through onSetting to get a device id, then GETBINDSTATE rounds
 * query onBind with that id until a non-null result arrives. The worker holds the lock monitor and
 * switches on the shared step field, idling in WAIT until onRegister supplies a ModuleBean and
 * moves step to BIND. Each round fires an asynchronous request and blocks in lock.wait(); the HTTP
 * callbacks record the end time, may change step, and call wake(), which notifies through a helper
 * thread. A round that does not advance step runs again, padded to at least interval milliseconds.
 */
package com.calsalio.ble.wifi.api;

import android.text.TextUtils;

import com.calsalio.module.api.net.HttpResponseListener;
import com.calsalio.module.api.net.ResultCallback;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;

public class BleWiFiRegisterApi {
    private Thread checkThread = null;
    private Thread wake = null;
    /**
     * Zero-length array used only as a monitor: the worker waits on it, the helper thread calls
     * notifyAll on it, and bind() and getBindState() run while the worker holds it.
     */
    private byte[] lock = new byte[0];
    /**
     * Stop flag shared by both loops; the EXIT step and release() set it false.
     */
    private boolean running = true;

    /**
     * Minimum length in milliseconds of one request round; a shorter round is padded with an extra
     * timed wait.
     */
    private int interval = 1000;
    /**
     * start is taken before a request, end is set by its callback, and both are zeroed after each
     * round.
     */
    private long start = System.currentTimeMillis();
    private long end = System.currentTimeMillis();
    private String deviceId;
    /**
     * Starts at WAIT so the worker idles until onRegister; the HTTP callbacks move it forward from
     * their own thread.
     */
    private ApRegisterStep step = ApRegisterStep.WAIT;

    private HttpResponseListener httpApi;
    private ModuleBean bean;
    private com.calsalio.module.callback.ResultCallback onModuleRegisterListener;

    enum ApRegisterStep {
        BIND,//绑定设备信息
        GETBINDSTATE,//获取绑定信息
        WAIT,//等待步骤变更
        EXIT,//退出获取绑定信息的操作
    }

    public BleWiFiRegisterApi(com.calsalio.module.callback.ResultCallback onModuleRegisterListener, HttpResponseListener httpApi) {
        this.httpApi = httpApi;
        this.onModuleRegisterListener = onModuleRegisterListener;
        // The worker keeps lock for its whole life and gives it up only inside wait(), which is
        // the only time the helper thread can get in to notify.
        checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (step) {
                                case BIND://获取绑定码
                                    bind();
                                    break;
                                case GETBINDSTATE://获取绑定信息
                                    getBindState();
                                    break;
                                case WAIT://等待步骤变更
                                    lock.wait();
                                    break;
                                case EXIT://停止获取绑定信息
                                    // running is cleared before wake() so the helper thread
                                    // returns after its last notifyAll instead of waiting again.
                                    running = false;
                                    wake();
                                    return;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                }
            }
        });
        checkThread.start();
    }

    private void bind() throws InterruptedException {
        start = System.currentTimeMillis();
        end = System.currentTimeMillis();
        // bean was stored by onRegister, the only place that sets step to BIND.
        final String moduleId = String.valueOf(bean.getProductId());
        final String uuid = bean.getDevMacAddr();
        final String bindCode = bean.getBindCode();
        if (onModuleRegisterListener != null) {
            onModuleRegisterListener.onMessage(24, "dev bindding info...");
        }
        // The request is asynchronous; its callbacks run later and signal this thread through
        // wake().
        httpApi.onSetting(moduleId, uuid, bindCode, new ResultCallback<String>() {
            @Override
            public void onComplete() {
                end = System.currentTimeMillis();
                wake();
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                Logc.error("bind.code:" + code + "," + throwable.getMessage());
                end = System.currentTimeMillis();
                wake();
            }

            @Override
            public void onResponse(String deviceIDInfo) {
                // An empty id reports onError without calling wake(), so the worker stays blocked
                // until another callback wakes it; step is still BIND, so the next round sends the
                // bind again.
                if(TextUtils.isEmpty(deviceIDInfo)){
                    //设备id为空
                    onModuleRegisterListener.onError(1,new Exception("deviceId is null"));
                    return;
                }
                deviceId = deviceIDInfo;
                if (step != ApRegisterStep.GETBINDSTATE) {
                    step = ApRegisterStep.GETBINDSTATE;
                    wake();
                }
            }
        });
        //阻塞线程
        lock.wait();
        //控制通信频率
        if (end - start < interval) {
            // Example: a request answered after 300 ms gives k = 1000 - 300 = 700, so the round
            // takes about one second before the next request.
            long k = interval - (end - start);
            if (k > 0) {
                lock.wait(k);
            }
        }
        start = end = 0;
    }

    private void getBindState() throws InterruptedException {
        start = System.currentTimeMillis();
        // With no device id no request is sent, but the thread still blocks below until some other
        // wake() call arrives.
        if (!TextUtils.isEmpty(deviceId)) {
            httpApi.onBind(deviceId, new ResultCallback() {
                @Override
                public void onComplete() {
                    end = System.currentTimeMillis();
                    wake();
                }

                @Override
                public void onFailed(int code, Throwable throwable) {
                    Logc.error("getBindState.code:" + code + "," + throwable.getMessage());
                    end = System.currentTimeMillis();
                    wake();
                }

                @Override
                public void onResponse(Object o) {
                    if(o == null){
                        onModuleRegisterListener.onError(-1,new Exception("getBindState get null data"));
                        return;
                    }

                    // step is set to EXIT before onSuccess, so the worker loop
                    // ends after this wake and does not poll again.
                    step = ApRegisterStep.EXIT;
                    wake();
                    onModuleRegisterListener.onSuccess(o);
                }
            });
        }
        lock.wait();
        //控制通信频率
        if (end - start < interval) {
            long k = interval - (end - start);
            if (k > 0) {
                lock.wait(k);
            }
        }
        start = end = 0;
    }

    /**
     * The first call creates a helper thread that calls notifyAll under lock and then waits; later
     * calls interrupt that helper so it loops and notifies again. Because the helper needs lock,
     * it can notify only once the worker is inside wait().
     */
    private void wake() {
        if (wake != null) {
            wake.interrupt();
        } else {
            wake = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (running) {
                            lock.notifyAll();
                            if (!running) {  //      exit immediately after wake everyone
                                return;
                            }
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            }, "checkBindState-");
            wake.start();
        }
    }

    /**
     * With a null bean or httpApi it reports onError with code 1 and leaves step unchanged.
     */
    public void onRegister(ModuleBean bean) {
        if (bean == null || httpApi == null) {
            String msg = "onRegister error,ModuleBean:"+bean+" httpApi:"+httpApi;
            Logc.error(msg);
            onModuleRegisterListener.onError(1,new Exception(msg));
            return;
        }
        // bean is stored before step changes because the worker reads it as soon as it sees BIND.
        this.bean = bean;
        step = ApRegisterStep.BIND;
        wake();
    }

    /**
     * 释放绑定进程资源
     */
    public void release() {
        // The interrupts break both threads out of wait(); the InterruptedException ends run().
        running = false;
        if (checkThread != null) {
            checkThread.interrupt();
        }
        if (wake != null) {
            wake.interrupt();
        }
    }
}
