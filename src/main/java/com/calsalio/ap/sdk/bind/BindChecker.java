/*
 * Binds a discovered device in two stages on a worker thread: a bind request that yields a device
 * id, then repeated bind-state queries until data comes back. The worker holds a shared lock, runs
 * one step per pass according to state, and waits on the lock while a request is in flight.
 * Network callbacks on other threads wake it through wakeChecker, whose helper thread calls
 * notifyAll under the same lock. Each step is paced to take at least waitIntervalMs. register
 * starts the work, stop ends both threads, and module id 303 binds through postBind in a single
 * step.
 */
package com.calsalio.ap.sdk.bind;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.module.api.net.HttpResponseListener;
import com.calsalio.module.api.net.ResponseCallback;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ResultCallback;
import com.calsalio.module.util.Logc;

import java.lang.reflect.Type;
import java.net.UnknownHostException;

import rx.Observable;
import rx.functions.Action1;

public class BindChecker {

    /**
     * Worker thread started by the constructor; it holds lock for its whole run and releases it
     * only inside wait.
     */
    private Thread listenThread = null;

    /**
     * Helper created by the first wakeChecker; each later interrupt makes it send another
     * notifyAll.
     */
    private Thread checkThread = null;

    /**
     * Zero-length array used only as the monitor shared by both threads.
     */
    private byte[] lock = new byte[0];

    private boolean running = true;

    /**
     * Minimum length of one bind or query step, so requests repeat at most about once a second.
     */
    private int waitIntervalMs = 1000;
    private long lastStartTime = System.currentTimeMillis();
    private long lastEndTime = System.currentTimeMillis();

    /**
     * Set by register before state leaves WAIT; doBind reads product id, MAC, bind code and module
     * id from it.
     */
    private ModuleBean moduleBean;
    private ResultCallback listener;
    /**
     * Starts at WAIT, so the worker sleeps until register sets BIND.
     */
    private BindState state = BindState.WAIT;
    /**
     * Counts UnknownHostException failures of the onSetting bind, reported with message 25;
     * register and every bind response reset it.
     */
    private int failCount = 0;
    private Activity activity;
    private HttpResponseListener httpApi;

    /**
     * Id from the bind step; queryBindState sends nothing while it is empty.
     */
    private String deviceId;

    public BindChecker(ResultCallback listener, HttpResponseListener httpApi, Activity activity) {
        this.activity = activity;
        this.httpApi = httpApi;
        this.listener = listener;
        listenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        // Each pass runs one step for the current state; BIND and GETBINDSTATE
                        // repeat on later passes until a callback changes state.
                        while (running) {
                            switch (state) {
                                case BIND:
                                    doBind();
                                    break;
                                case GETBINDSTATE:
                                    queryBindState();
                                    break;
                                case EXIT:
                                    running = false;
                                    return;
                                case WAIT:
                                    // WAIT blocks until a notify, then falls through to the empty
                                    // default, and the loop checks state again.
                                    lock.wait();
                                default:
                                    break;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        listenThread.start();
    }

    /**
     * Sends one bind request, blocks until a callback wakes the worker, then pads the step to
     * waitIntervalMs. Both times are set to now first, so a wake before lastEndTime is updated
     * gives a duration of zero and the full wait.
     */
    private void doBind() throws InterruptedException {
        lastStartTime = System.currentTimeMillis();
        lastEndTime = System.currentTimeMillis();


        String productId = String.valueOf(moduleBean.getProductId());
        String mac = moduleBean.getDevMacAddr();
        String bindCode = moduleBean.getBindCode();

        // Module id 303 binds through postBind, whose success ends binding at once; all others
        // bind through httpApi.onSetting and then move on to the state query.
        if (moduleBean.getModuleId() != 303) {
            httpApi.onSetting(productId, mac, bindCode, new ResponseCallback<String>() {
                @Override
                public void onResponse(String s) {
                    failCount = 0;
                    if (TextUtils.isEmpty(s)) {
                        listener.onError(1, new Exception("deviceId is null"));
                        return;
                    } else {
                        deviceId = s;
                    }
                    // State changes only on a non-empty id. An empty id reports an error and
                    // leaves BIND, so the request is sent again on a later pass.
                    if (state != BindState.GETBINDSTATE) {
                        state = BindState.GETBINDSTATE;
                        wakeChecker();
                    }
                }

                @Override
                public void onComplete() {
                    lastEndTime = System.currentTimeMillis();
                    wakeChecker();
                }

                @Override
                public void onFailed(int code, Throwable e) {
                    // Only an unknown-host failure is counted; other failures are only logged, and
                    // any failure leaves state at BIND, so the worker retries.
                    if (e instanceof UnknownHostException) {
                        failCount++;
                        if (listener != null) {
                            listener.onMessage(25, String.valueOf(failCount));
                        }
                    }
                    Logc.error("bind.code:" + code + "," + e.getMessage());
                    lastEndTime = System.currentTimeMillis();
                    wakeChecker();
                }
            });
        } else {
            postBind(productId, mac).
                    subscribe(new Action1<ApiResult<BindSucessBean>>() {
                        @Override
                        public void call(ApiResult<BindSucessBean> bindSucessBeanApiResult) {
                            failCount = 0;
                            if (TextUtils.isEmpty(bindSucessBeanApiResult.getData().getDeviceId())) {
                                listener.onError(1, new Exception("deviceId is null"));
                                return;
                            } else {
                                deviceId = bindSucessBeanApiResult.getData().getDeviceId();
                            }
                            // A non-empty id finishes binding here: running false and EXIT end the
                            // worker, then message 24 and onSuccess follow.
                            running = false;
                            state = BindState.EXIT;
                            wakeChecker();
                            if (listener != null) {
                                listener.onMessage(24, "dev bind sucess...");
                            }
                            listener.onSuccess(bindSucessBeanApiResult);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            lastEndTime = System.currentTimeMillis();
                            wakeChecker();
                        }
                    });
        }
        // Blocks until the helper thread notifies; the worker releases lock while waiting.
        lock.wait();
        // Pacing example: a request that ends 300 ms after it started adds a 700 ms wait, and one
        // taking 1000 ms or more adds none.
        long dela = lastEndTime - lastStartTime;
        if (dela < waitIntervalMs) {
            long delaWaitTime = waitIntervalMs - dela;
            if (delaWaitTime > 0) {
                lock.wait(delaWaitTime);
            }
        }
        lastEndTime = lastStartTime = 0;
    }

    /**
     * Queries the bind state for deviceId. With an empty id no request is sent and the worker just
     * waits for the next notify. A null answer reports an error and keeps GETBINDSTATE, so the
     * query repeats.
     */
    private void queryBindState() throws InterruptedException {
        lastStartTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(deviceId)) {
            httpApi.onBind(deviceId, new ResponseCallback() {

                @Override
                public void onComplete() {
                    lastEndTime = System.currentTimeMillis();
                    wakeChecker();
                }

                @Override
                public void onFailed(int code, Throwable e) {
                    Logc.error("getBindState.code:" + code + "," + e.getMessage());
                    lastEndTime = System.currentTimeMillis();
                    wakeChecker();
                }

                @Override
                public void onResponse(Object data) {
                    if (data == null) {
                        listener.onError(-1, new Exception("getBindState get null data"));
                    } else {
                        // Non-null data ends binding. running is cleared and EXIT is set before
                        // the wake, so the worker leaves its loop; then the listener gets message
                        // 24 and the data.
                        running = false;
                        state = BindState.EXIT;
                        wakeChecker();
                        if (listener != null) {
                            listener.onMessage(24, "dev bind sucess...");
                        }
                        listener.onSuccess(data);
                    }
                }
            });
        }
        lock.wait();
        long dela = lastEndTime - lastStartTime;
        if (dela < waitIntervalMs) {
            long delaWaitTime = waitIntervalMs - dela;
            if (delaWaitTime > 0) {
                lock.wait(delaWaitTime);
            }
        }
        lastEndTime = lastStartTime = 0;
    }

    enum BindState {
        BIND, GETBINDSTATE, WAIT, EXIT
    }

    /**
     * Callbacks call this from threads that do not hold lock. The first call starts the helper,
     * whose notifyAll runs once it gets lock, that is while the worker waits. Later calls
     * interrupt the helper: its wait throws and its loop goes round to notify again.
     */
    private void wakeChecker() {
        if (checkThread != null) {
            checkThread.interrupt();
        } else {
            checkThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (running) {
                            lock.notifyAll();
                            if (running) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                    // an interrupt asks for another notify
                                }
                            }
                        }
                        // a last notify lets the worker see that running has been cleared
                        lock.notifyAll();
                    }
                }
            }, "checkBindState-");
            checkThread.start();
        }
    }

    /**
     * Builds the bind request used for module 303 from the MAC and product id, setting the path
     * and the https, sign, access-token and timestamp flags through HetParamsMerge. The TypeToken
     * gives Gson the full generic result type. doBind subscribes to the returned Observable.
     */
    public Observable<ApiResult<BindSucessBean>> postBind(String productId, String phyAddr) {
        HeTHttpApi hpi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return hpi.post(AppGlobalHost.getHost(),
                "/v5x/app/api/device/bind",
                new HetParamsMerge()
                        .add("physicalAddr", phyAddr)
                        .add("productId", productId)
                        .setPath("/v5x/app/api/device/bind")
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);
    }

    /**
     * 发起绑定请求
     */
    public void register(ModuleBean moduleBean) {
        // A null bean or httpApi reports error 1 and leaves state unchanged, so the worker keeps
        // waiting.
        failCount = 0;
        if (moduleBean == null
                || httpApi == null) {
            String err = "onRegister error," +
                    "ModuleBean:" + moduleBean +
                    " httpApi:" + httpApi;
            Logc.error(err);
            listener.onError(1, new Exception(err));
            return;
        }
        this.moduleBean = moduleBean;
        // Setting BIND before the wake lets the worker's waiting WAIT pass go on to doBind.
        state = BindState.BIND;
        if (listener != null) {
            listener.onMessage(23, "dev bindding info...");
        }
        wakeChecker();
    }

    public void stop() {
        // Clearing running ends both loops at their next check. The interrupts break both threads
        // out of a wait, and an InterruptedException then ends the worker's thread.
        running = false;
        if (listenThread != null) {
            listenThread.interrupt();
        }
        if (checkThread != null) {
            checkThread.interrupt();
        }
    }
}
