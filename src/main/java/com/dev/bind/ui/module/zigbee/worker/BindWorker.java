/*
 * Runs one ZigBee sub-device binding session on a dedicated worker thread that holds a shared lock
 * and acts on a state field. start4 validates the module bean and records the gateway id, product
 * id and known module-190 sub-devices, then switches to CONFSET and wakes the worker. In CONFSET
 * the worker resends a bind command through onAuth until a response moves the state to GETDEVS. In
 * GETDEVS it repeatedly queries the device list through onCancel until a new sub-device appears,
 * then sets EXIT, sends a closing command with bdb 0 and reports onSuccess. Requests are paced at
 * least intervalMs apart.
 */
package com.dev.bind.ui.module.zigbee.worker;

import android.text.TextUtils;

import com.dev.bind.ui.module.zigbee.ZigbeeTester;
import com.dev.bind.ui.module.zigbee.bean.ZigbeeSubBean;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.module.api.net.HttpResponseListener;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ResultCallback;
import com.calsalio.module.util.Logc;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class BindWorker {
    private Thread workerThread;
    /**
     * Created by the first wakeWorker call and reused; later wakes interrupt it so that it calls
     * notifyAll again.
     */
    private Thread wakerThread;
    /**
     * Zero-length array used only as the monitor shared by the worker and waker threads; the HTTP
     * callbacks reach it only through wakeWorker.
     */
    private byte[] lock = new byte[0];
    /**
     * Cleared by stop, by the EXIT branch and when a new device is found; ends both the worker
     * loop and the waker loop.
     */
    private boolean alive = true;
    private int productId;
    private int intervalMs = 1000;  // 发送指令的时间间隔
    /**
     * Both start at construction time and are reset to 0 after each paced request.
     */
    private long requestTime = System.currentTimeMillis(), callbackTime = System.currentTimeMillis();
    /**
     * Starts at WAIT, so the worker thread parks right after construction until start4 switches to
     * CONFSET.
     */
    private BindState state = BindState.WAIT;
    /**
     * Counts bind failures caused by UnknownHostException; reset to 0 by any bind response and by
     * start4.
     */
    private int failCount = 0;
    /**
     * Module-190 sub-devices known before binding started; each fresh query is compared against
     * this list.
     */
    private List<DeviceBean> oldDevs;
    private HttpResponseListener httpApi;
    private String deviceId;
    private ResultCallback listener;

    enum BindState {
        CONFSET, GETDEVS, WAIT, EXIT
    }

    public BindWorker(ResultCallback l, HttpResponseListener hlistener) {
        httpApi = hlistener;
        listener = l;
        // The loop runs entirely inside synchronized(lock); the request methods release the
        // monitor only while waiting, which is when the waker thread can take it to notify.
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        while (alive) {
                            switch (state) {
                                case CONFSET:
                                    sendBindRequest();
                                    break;
                                case GETDEVS:
                                    queryBindState();
                                    break;
                                case WAIT:
                                    // Untimed wait for a notify; nothing here sets WAIT again, so
                                    // this branch is reached only before start4.
                                    lock.wait();
                                    break;
                                case EXIT:
                                    alive = false;
                                    return;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt during any wait, for example from stop, ends the worker thread
                    // for good; nothing restarts it.
                    e.printStackTrace();
                }
            }
        });
        workerThread.start();
    }

    /**
     * Sends one bind command and blocks until its callback has woken the worker and the pacing
     * delay has passed; the loop keeps calling it while the state stays CONFSET.
     */
    private void sendBindRequest() throws InterruptedException {
        requestTime = System.currentTimeMillis();
        callbackTime = System.currentTimeMillis();
        // Identical to the closing command in notifySuccess except for bdb 1 instead of 0; typ is
        // productId, which is 0 when start4 found no DevProductBean.
        String param = "{\"zg\":{\"bdb\":1,\"mnu\":525,\"typ\":" + productId + ",\"pro\":1,\"cmd\":1}}";
        httpApi.onAuth(deviceId, param, new com.calsalio.module.api.net.HttpCallback<String>() {

            @Override
            public void onResponse(String data) {
                failCount = 0;
                // Only the first response switches to GETDEVS and wakes the worker; later
                // responses only reset failCount.
                if (state != BindState.GETDEVS) {
                    state = BindState.GETDEVS;
                    wakeWorker();
                }
            }

            @Override
            public void onComplete() {
                callbackTime = System.currentTimeMillis();
                wakeWorker();
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                // Only unknown-host failures are counted and reported as message 25 with the
                // running count; every failure is logged, and while the state stays CONFSET the
                // command is sent again on the next loop turn.
                if (throwable instanceof UnknownHostException) {
                    failCount += 1;
                    if (listener != null) {
                        listener.onMessage(25, String.valueOf(failCount));
                    }
                }

                Logc.error("bind.code:" + code + "," + throwable.getMessage());
                callbackTime = System.currentTimeMillis();
                wakeWorker();
            }
        });

        // Woken by wakeWorker from onComplete or onFailed, which first set callbackTime.
        lock.wait();
        // Example: requestTime=0, callbackTime=400 gives d=400, so it waits another 600 ms.
        long d = callbackTime - requestTime;
        if (d < intervalMs) {
            d = intervalMs - d;
            if (d > 0) {
                lock.wait(d);
            }
        }
        callbackTime = requestTime = 0;
    }

    // 下发bdb=0的指令，完成后回调成功结果
    private void notifySuccess(final Object result) {
        // Sends the closing command without waiting; it runs after EXIT is set, so the worker loop
        // has already stopped sending bind and query requests. onSuccess is reported from
        // onComplete with the device data passed in, while onFailed only logs.
        requestTime = System.currentTimeMillis();
        callbackTime = System.currentTimeMillis();
        String param = "{\"zg\":{\"bdb\":0,\"mnu\":525,\"typ\":" + productId + ",\"pro\":1,\"cmd\":1}}";
        httpApi.onAuth(deviceId, param, new com.calsalio.module.api.net.HttpCallback<String>() {
            @Override
            public void onResponse(String data) {
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                Logc.error("bind.code:" + code + "," + throwable.getMessage());
            }
        });
    }

    // 查询是否有新增的设备
    private void queryBindState() throws InterruptedException {
        requestTime = System.currentTimeMillis();
        // Fetches the current device list through onCancel; the response data is checked against
        // oldDevs by hasNewBoundDevice.
        httpApi.onCancel(new com.calsalio.module.api.net.HttpCallback() {
            @Override
            public void onResponse(Object data) {
                // A null result is reported as error -1, but the state stays GETDEVS, so querying
                // continues.
                if (data == null) {
                    listener.onError(-1, new Exception("getBindState get null data"));
                    return;
                }
                if (hasNewBoundDevice(data)) {
                    // Setting EXIT and waking lets the worker loop end; message 24 and the closing
                    // command follow from this callback.
                    alive = false;
                    state = BindState.EXIT;
                    wakeWorker();

                    if (listener != null) {
                        listener.onMessage(24, "dev bind sucess...");
                    }
                    notifySuccess(data);
                }
            }

            @Override
            public void onComplete() {
                callbackTime = System.currentTimeMillis();
                wakeWorker();
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                Logc.error("getBindState.code:" + code + "," + throwable.getMessage());
                callbackTime = System.currentTimeMillis();
                wakeWorker();
            }
        });

        // Pacing works as in sendBindRequest: a callback after 1200 ms gives d=1200, which is not
        // below 1000, so the next query starts at once.
        lock.wait();
        long d = callbackTime - requestTime;
        if (d < intervalMs) {
            d = intervalMs - d;
            if (d > 0) {
                lock.wait(d);
            }
        }
        callbackTime = requestTime = 0;
    }

    /**
     * Reports an added device by comparing the module-190 subset of the fresh list with oldDevs:
     * true when none were known before, when the count grew, or, with equal counts, when a device
     * with a matching id has a bind time string that sorts later. Data that is not a List, or that
     * has no module-190 device, gives false.
     */
    private boolean hasNewBoundDevice(Object data) {
        if (data == null) return false;
        if (data instanceof List) {
            List<DeviceBean> newDevs = (List<DeviceBean>) data;
            if (newDevs.isEmpty()) {
                return false;
            }
            List<DeviceBean> zDevs = new ArrayList<>();
            for (DeviceBean b : newDevs) {
                if (b.getModuleId() == 190) {
                    zDevs.add(b);
                }
            }
            newDevs = zDevs;

            ZigbeeTester.logChanges(oldDevs, newDevs);
            if (newDevs.isEmpty()) {
                return false;
            }
            // 老设备列表为空，新设备列表不为空，判定新设备已添加
            if (oldDevs.isEmpty() && !newDevs.isEmpty()) {
                return true;
            }
            // 老设备列表不为空，新设备列表不为空，新设备个数更多，判定新设备已添加
            if (!oldDevs.isEmpty() && !newDevs.isEmpty() && newDevs.size() > oldDevs.size()) {
                return true;
            }
            // 老设备不为空，新设备不为空，新设备个数相等，逐个老设备对比绑定时间，如绑定时间更新，表示有新添加设备
            if (!oldDevs.isEmpty() && !newDevs.isEmpty() && newDevs.size() == oldDevs.size()) {
                for (DeviceBean ob : oldDevs) {
                    String oid = ob.getDeviceId();
                    String ot = ob.getBindTime();
                    for (DeviceBean nb : newDevs) {
                        String nid = nb.getDeviceId();
                        String nt = nb.getBindTime();
                        // Ids match ignoring case; bind times are compared as strings, so a time
                        // counts as later only when its text sorts after the old one.
                        if (oid.equalsIgnoreCase(nid) && nt.compareTo(ot) > 0)
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The first call creates a waker thread that, while alive, calls notifyAll on lock and then
     * waits; every later call interrupts that thread, and the caught interrupt loops it back to
     * notifyAll. The callbacks therefore never take the lock themselves.
     */
    private void wakeWorker() {
        if (wakerThread != null) {
            wakerThread.interrupt();
            return;
        }
        wakerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    while (alive) {
                        // Wakes the worker whether it is parked in WAIT or in a request's untimed
                        // or timed wait.
                        lock.notifyAll();
                        if (!alive) {
                            break;
                        }
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }, "getDevs-wake-");
        wakerThread.start();
    }

    /**
     * Each validation failure calls onError and leaves the state unchanged, so the worker keeps
     * waiting: code 1 for a missing bean, HTTP service, args or gateway id, and code 2 when args
     * is not a ZigbeeSubBean.
     */
    public void start4(ModuleBean mb) {
        failCount = 0;
        if (mb == null || httpApi == null) {
            String msg = "onRegister error,ModuleBean:" + mb + " httpApi:" + httpApi;
            Logc.error(msg);
            listener.onError(1, new Exception(msg));
            return;
        }
        Object bean = mb.getArgs();
        if (bean == null) {
            listener.onError(1, new Exception("getArgs is null"));
            return;
        }
        Object data = mb.getData();
        // productId is optional; without a DevProductBean in data it keeps its previous value,
        // which is 0 for a new worker.
        if (data != null && data instanceof DevProductBean) {
            DevProductBean b = (DevProductBean) mb.getData();
            if (b != null) {
                productId = b.getProductId();
            }
        }
        if (!(bean instanceof ZigbeeSubBean)) {
            listener.onError(2, new Exception("getArgs CASTERROR"));
            return;
        }
        ZigbeeSubBean subBean = (ZigbeeSubBean) bean;
        DeviceBean gate = subBean.getDevice();
        if (gate == null || TextUtils.isEmpty(gate.getDeviceId())) {
            listener.onError(1, new Exception("device is null"));
            return;
        }
        deviceId = gate.getDeviceId();

        // Must be set before CONFSET, because hasNewBoundDevice compares every query against it.
        oldDevs = subBean.getZigbeeSubDevs();

        // Message 23 signals the start, and the wake below moves the worker from WAIT into the
        // bind-request loop.
        state = BindState.CONFSET;
        if (listener != null) {
            listener.onMessage(23, "dev bindding info...");
        }
        wakeWorker();
    }

    /**
     * Clearing alive and interrupting both threads ends their loops; a waiting worker leaves
     * through its InterruptedException handler.
     */
    public void stop() {
        alive = false;
        if (workerThread != null) {
            workerThread.interrupt();
        }
        if (wakerThread != null) {
            wakerThread.interrupt();
        }
    }
}
