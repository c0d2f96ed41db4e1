/*
 * Drives device discovery and binding through ModuleManager and the bind server, reporting
 * progress to listeners on the main thread. ModuleManager.build starts discovery with the
 * iDeviceDiscover callbacks. A countdown thread then ticks on `lock`: in SCAN it counts toward the
 * scan timeout, in BIND toward the bind timeout, and in WAIT it parks. After the HTTP bind yields
 * a deviceId and switchToBindStep moves to BIND, each tick re-sends the WiFi config and ensures a
 * status-polling thread runs; a bound status calls bindFinish and onBindSucess.
 * closeCountDownThread stops both threads, and release unsubscribes the tracked Rx work.
 */
package com.calsalio.bind.logic.sdk.bind;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.R;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.NetWorkConnectListener;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleTwoRomImpl;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.callback.OnBindListener;
import com.calsalio.bind.logic.sdk.callback.OnScanListener;
import com.calsalio.bind.logic.sdk.callback.OnStepListener;
import com.calsalio.bind.logic.v4.LogIntentService;
import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 类描述：抽象的绑定逻辑类
 */
public abstract class AbstractBindLogic {

    /**
     * Every Rx subscription started here (discovery, bind, version uploads, status polls, server
     * config) is added to this list so release() can unsubscribe them. Nothing else removes
     * entries, so the list grows until release.
     */
    protected List<Subscription> subscriptions = new ArrayList<Subscription>();
    /**
     * Loop flag of the countdown thread, cleared by closeCountDownThread. Posted progress
     * runnables also check it, so no progress reaches listeners after a close.
     */
    protected boolean running = true;
    /**
     * Monitor shared by the countdown thread and by switchStep and closeCountDownThread. The
     * thread waits on it between ticks, and those methods wake it with notifyAll.
     */
    private byte[] lock = new byte[0];

    /**
     * Phase read by the countdown thread: SCAN counts scan ticks, BIND counts bind ticks, and WAIT
     * parks the thread until a step change or a close wakes it.
     */
    public enum Step {
        SCAN, BIND, WAIT;
    }

    /**
     * Written by switchStep and read by the countdown thread on every loop pass; a new instance
     * starts in SCAN.
     */
    protected Step step = Step.SCAN;
    protected DeviceProductBean targetDevice;//要绑定的设备
    /**
     * Non-null while a countdown thread exists. createCountDownThread uses this null check so it
     * starts only one thread, and closeCountDownThread interrupts and clears it.
     */
    public Thread bindThread = null;

    /**
     * Tick counters compared against ModuleManager's scan and bind timeouts. They are reset when
     * the thread is created, on every step switch and on close.
     */
    private int scanTimeCount = 0;
    private int bindTimeCount = 0;

    protected OnScanListener onScanListener;
    protected OnBindListener onBindListener;
    protected OnStepListener onStepListener;
    protected NetWorkConnectListener onNetworkListener;

    /**
     * Main-looper handler. Listener callbacks are posted through it so they run on the UI thread,
     * whether the trigger came from the countdown thread, the poll thread or an Rx callback.
     */
    protected Handler mDelivery = new Handler(Looper.getMainLooper());
    protected Activity mActivity;

    /**
     * Filled from the bind response. While it is set, each BIND tick pushes config and polls
     * status. Close clears it, and the status-success branch checks it again, so a poll result
     * arriving after a close does not report success.
     */
    protected String deviceId = null;


    protected ServerInfoBean serverBean;//服务器返回的绑定数据
    protected SSidInfoBean router;//路由器信息


    public void setOnScanListener(OnScanListener onScanListener) {
        this.onScanListener = onScanListener;
    }

    public void setOnBindListener(OnBindListener onBindListener) {
        this.onBindListener = onBindListener;
    }

    public void setOnStepListener(OnStepListener onStepListener) {
        this.onStepListener = onStepListener;
    }

    public void setOnNetworkListener(NetWorkConnectListener onNetworkListener) {
        this.onNetworkListener = onNetworkListener;
    }

    public NetWorkConnectListener getOnNetworkListener() {
        return onNetworkListener;
    }

    /**
     * Discovery callbacks given to ModuleManager.build; they map module events onto the steps of
     * this flow.
     */
    private IDeviceDiscover<DeviceProductBean> iDeviceDiscover = new IDeviceDiscover<DeviceProductBean>() {
        @Override
        public void onDiscover(DeviceProductBean... devices) {
            // A null or empty batch is ignored. Otherwise each non-null device is logged, and the
            // whole array, null entries included, goes to onFindDevice.
            if (devices != null && devices.length > 0) {
                for (DeviceProductBean device : devices) {
                    if (device != null) {
                        Logc.info("发现设备 Mac["+device.getDeviceMacAddr()+"] mode["+device.getBindMode()+"] 模组ID["+device.getModuleId()+"] 大类["+device.getDeviceTypeId()+"] 小类["+device.getDeviceSubtypeId()+"] "+device.getRadioCastName());
                    }
                }
                onFindDevice(devices);
            }
        }

        @Override
        public void onConnecting(ModuleType type) {
            // Only an AP module connecting reports step 2; other module types report nothing here.
            if (type == ModuleType.AP) {
                String stepName = null;
                if (AppDelegate.getAppContext() != null) {
                    stepName = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_2);
                }
                // Step 2 is sent to onStepListener as 2 * 25 = 50. stepName stays null when there
                // is no app context.
                step(2, stepName);
            }
        }

        @Override
        public void onScanFinish() {
            Logc.info( "=======================** onScanFinish");
            // At scan end the countdown thread is parked in WAIT, so no scan timeout fires while
            // the bind is being prepared.
            switchStep(Step.WAIT);
        }

        @Override
        public void onScanFailed(Throwable e) {
            Logc.recordError(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "=======================** no device found"+e.getMessage());
            // scanFailed stops both threads and the module config, then notifies the scan
            // listener.
            scanFailed(e.getMessage());
        }

        @Override
        public void onStartScan() {
            // Starts the countdown if none is running; a repeated call does nothing because of the
            // bindThread null check.
            createCountDownThread();
        }
    };

    public abstract void startScan(Activity activity, DeviceProductBean bean, SSidInfoBean routerBean);


    public abstract void bind(DeviceProductBean bean) throws Exception;


    public abstract void qrbind(DeviceProductBean bean, Context context);
    public abstract void qrbind(DeviceProductBean bean);

    public abstract void stopScan();

    public abstract void setScanTimeOut(int second);


    public abstract void setBindTimeOut(int second);

    public abstract void rebind() throws Exception;

    /**
     * Starts module discovery. A true emission starts the countdown thread, and an error ends the
     * scan through scanFailed. The subscription is kept so release can cancel it.
     */
    protected void build(Activity activity, DeviceProductBean bean, SSidInfoBean routerBean) {
        Subscription s = ModuleManager.getInstance().build(bean, routerBean, iDeviceDiscover, activity)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            createCountDownThread();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        scanFailed(throwable.getMessage());
                    }
                });
        subscriptions.add(s);
    }

    protected void onFindDevice(final DeviceProductBean... devices) {
        // Once set, the scan timeout in scanning() no longer fails the scan.
        hasDiscover = true;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (onScanListener != null) {
                    onScanListener.onUpdateScanList(devices);
                }
            }
        });
    }

    /**
     * 创建倒计时线程
     */
    protected void createCountDownThread() {
        // Only one countdown thread runs at a time. The counters and running flag are reset before
        // start so a new run begins at zero.
        if (bindThread == null) {
            scanTimeCount = 0;
            bindTimeCount = 0;
            running = true;
            bindThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The loop holds `lock` throughout; each wait releases it, which lets
                        // switchStep and closeCountDownThread take it and notify.
                        synchronized (lock) {
                            while (running) {
                                switch (step) {
                                    case SCAN:
                                        scanning();
                                        // A SCAN tick waits bindingsleeptime ms (1000 by default)
                                        // unless a notifyAll wakes it early.
                                        lock.wait(bindingsleeptime);
                                        break;
                                    case BIND:
                                        bindding();
                                        // A BIND tick is fixed at 1000 ms, so the bind timeout is
                                        // counted in roughly one-second ticks.
                                        lock.wait(1000);
                                        break;
                                    case WAIT:
                                    // WAIT blocks with no timeout until switchStep or
                                    // closeCountDownThread notifies. It then falls through to
                                    // break, and the loop re-reads running and step.
                                    lock.wait();//等待状态，释放锁给通知接口。
                                    default:
                                        break;
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // The counters are zeroed however the loop ends.
                        scanTimeCount = 0;
                        bindTimeCount = 0;
                    }
                }
            }, "BindCoreStepPresenter-" + ByteUtils.uniqueId());
            bindThread.start();
        }
    }

    /**
     * Stops the countdown and status-check threads by interrupting them and clearing their flags.
     * It also nulls their references so a later createCountDownThread or checkBind can start fresh
     * threads.
     */
    private void closeCountDownThread() {
        hasDiscover = false;
        if (bindThread != null) {
            bindThread.interrupt();
        }

        if (checkBindThread != null) {
            checkBindThread.interrupt();
        }
        // With deviceId cleared, a late status result fails the deviceId != null test, so
        // bindFinish and onBindSucess are not reached after a close.
        deviceId = null;
        running = false;
        checkRunning = false;
        scanTimeCount = 0;
        bindTimeCount = 0;
        bindThread = null;
        checkBindThread = null;

        // The notifyAll calls run on short-lived threads, so the caller never blocks on a monitor
        // the loop holds between waits. A woken loop then sees its flag false and exits.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (checkLock) {
                    checkLock.notifyAll();
                }
            }
        }, "closeCheckBindThread").start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }, "closeCountDownThread").start();
    }


    /**
     * 更改bind 步骤
     **/
    protected void switchToBindStep() {
        // The step changes first, so the woken thread counts bind ticks; then the module's scan
        // config is stopped.
        switchStep(Step.BIND);
        ModuleManager.getInstance().stopConfig();
    }

    /**
     * The counters are reset so the new phase starts its timeout from zero. For example, switching
     * to BIND after 40 scan ticks leaves the full bind budget.
     */
    protected void switchStep(Step bindStep) {
        step = bindStep;
        scanTimeCount = 0;
        bindTimeCount = 0;
        // Notifying from a new thread wakes a loop parked in WAIT, or in a tick wait, at once
        // instead of after its timeout.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }, "switchStep");
        t.start();
    }

    /**
     * 进行扫描计时..
     */
    private void scanning() {
        // Called once per SCAN tick. With a scan timeout of 60, tick 61 is the first one past it.
        scanTimeCount++;
        if (scanTimeCount > ModuleManager.getInstance().getScanTimeOut()) {
            // The timeout fails the scan only when nothing was discovered. If a device was found,
            // ticks keep counting past the timeout and no progress is posted.
            if (!hasDiscover) {
                if(targetDevice!=null){
                    //判断是否是蓝牙配网，如果是，就直接跳过去，不用判断
                    boolean isBleBind = BleModuleManager.isBle(targetDevice.getBindType());
                    boolean isSmartConfigBind = BleModuleManager.isBleWiFi(targetDevice.getModuleId());//如果用的是 BLE 配网，亦不判断
                    // A target bound over BLE, or whose module id is BLE-WiFi, never fails on scan
                    // timeout here; the tick returns with nothing posted.
                    if (isBleBind || isSmartConfigBind) {
                        return;
                    }
                }
                //超时未发现设备
                scanFailed("scan time out");
            }
        } else {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    if (running) {
                        // The percent equals the tick count: tick 37 gives 3700 / 100.0 = 37.0,
                        // sent as 37. The field is read when the runnable runs, so it may show a
                        // later count.
                        float percent = (scanTimeCount * 100) / 100.0f;
                        if (onScanListener != null) {
                            onScanListener.onScanProgress((int) percent);
                        }
                    }
                }
            });
        }
    }

    /**
     * 绑定超时...
     */
    private void bindding() {
        bindTimeCount++;
        // The bind fails on the first tick that passes ModuleManager's bind timeout.
        if (bindTimeCount > ModuleManager.getInstance().getBindTimeOut()) {
            bindFailed("bind time out");
        } else {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    if (running) {
                        // As in scanning, the percent equals bindTimeCount.
                        float percent = (bindTimeCount * 100) / 100.0f;
                        onBindListener.onBindProgress((int) percent);
                    }
                }
            });
            // Once deviceId is known, every BIND tick re-sends the WiFi config to the device and
            // calls checkBind, which starts its poll thread only once.
            if (!TextUtils.isEmpty(deviceId)) {
                startConfigDevice();
                checkBind();
            }
        }
    }

    /**
     * 绑定失败..
     *
     * @param msg
     */
    public abstract void bindFailed(String msg);

    /**
     * 绑定成功...
     */
    protected void bindFinish() {
        // On success, both threads stop first, then the WiFi module config is stopped.
        closeCountDownThread();
        ModuleManager.getInstance().stopConfigWiFiModule(AppDelegate.getAppContext());
    }

    /**
     * WiFi 配网：延时获取绑定服务器信息后进行绑定
     */
    protected void wifiBindBiz(final DeviceProductBean bean) {
        // The server-config fetch in WifiBindStarter runs 1000 ms later on the main thread.
        mDelivery.postDelayed(new WifiBindStarter(this, bean), 1000);
    }

    protected void apBindBiz(final DeviceProductBean bean) {
        // issuesHetApBind falls back to the WiFi server-config path when there is no bind code.
        issuesHetApBind(bean);
    }

    protected void bleBindBiz(final DeviceProductBean bean) {
        basicBind(bean);
    }


    /**
     * BLE variant: after the HTTP bind it uploads the MCU and then the BLE version, and only then
     * enters the BIND step.
     */
    protected void bleBindBiznew(final DeviceProductBean bean) {
        if (bean == null) {
            return;
        }
        Subscription s = ApiBind.getInstance()
                .bind(bean)
                .subscribe(new Action1<BindSucessBean>() {
                    @Override
                    public void call(BindSucessBean bind) {
                        Logc.recordInfo(Logc.HetLogRecordTag.INFO_WIFI,"uu ############### 调用http的bind接口成功 "+bind.toString());
                        // The countdown is started for any successful response, before deviceId is
                        // checked.
                        createCountDownThread();
                        if (TextUtils.isEmpty(bind.getDeviceId())) {
                            Logc.recordError(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu ############### 调用http成功，但是device为null");
                            bindFailed("uu call bind error for deviceId");
                        } else {
                            deviceId = bind.getDeviceId();
                            bean.setDeviceId(bind.getDeviceId());
                            // The MCU upload's success triggers the BLE upload, and that upload's
                            // success calls switchToBindStep.
                            submitBleVersion(bean, bean.getMcuVersion(), BleModuleTwoRomImpl.VersionType.MCU);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                        bindFailed("basicBind:" + e.getMessage());
                    }
                });
        subscriptions.add(s);
    }


    //蓝牙配网的处理
    protected void bleBindBiznew1(DeviceProductBean bean) {
        if (bean == null) {
            return;
        }
        basicBind(bean);//获取 deviceid 后，配网
    }


    /**
     * Version uploads chain by type. A non-zero result code calls neither the next upload,
     * switchToBindStep nor bindFailed; only an error reaches bindFailed.
     */
    private void submitBleVersion(final DeviceProductBean bean, String version, final BleModuleTwoRomImpl.VersionType type) {
        if (bean == null) return;

        Subscription s = ApiBind.getInstance().setBleVersion(bean, version, type.ordinal())
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        if (apiResult.getCode() == 0) {
                            if (type == BleModuleTwoRomImpl.VersionType.MCU) {//MCU 版本上报成功后，再上报一次蓝牙版本
                                submitBleVersion(bean, bean.getBluetoothVersion(), BleModuleTwoRomImpl.VersionType.BLE);
                            } else {
                                switchToBindStep();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        bindFailed("basicBind:" + e.getMessage());
                    }
                });
        subscriptions.add(s);
    }

    /**
     * HTTP bind shared by the BLE, AP and WiFi paths. On a deviceId, BLE targets go straight to
     * the BIND step, while others copy the user key into serverInfoBean and push the WiFi config
     * once. Errors go to BasicBindErrorHandler, which may retry.
     */
    protected void basicBind(final DeviceProductBean bean) {
        if (bean == null) {
            return;
        }

        Subscription s = ApiBind.getInstance()
                .bind(bean)
                .subscribe(new Action1<BindSucessBean>() {
                    @Override
                    public void call(BindSucessBean bind) {
                        Logc.recordInfo(Logc.HetLogRecordTag.INFO_WIFI,"uu ############### 调用http的bind接口成功 "+bind.toString());
                        createCountDownThread();
                        if (TextUtils.isEmpty(bind.getDeviceId())) {
                            Logc.recordError(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu ############### 调用http成功，但是device为null");
                            if (AppDelegate.getAppContext() != null) {
                                String bindStep3 = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_3_failed);
                                String exStr = AppDelegate.getAppContext().getResources().getString(R.string.bind_failed_deviceId_null);
                                ModuleManager.getInstance().setBindFailedReason(bindStep3 + exStr);
                            }
                            bindFailed("uu call bind error for deviceId");
                        } else {
                            deviceId = bind.getDeviceId();
                            // The branch follows targetDevice's bind type, while bean is the
                            // device that was just bound.
                            if (BleModuleManager.isBle(targetDevice.getBindType())) {//蓝牙处理逻辑
                                switchToBindStep();
                            } else {//WiFi处理逻辑
                                if (serverInfoBean != null) {
                                    // The key from the bind response is later sent to the device
                                    // by startConfigDevice.
                                    serverInfoBean.setUserKey(bind.getUserKey());
                                }
                                targetDevice = bean;
                                startConfigDevice();
                            }
                        }
                    }
                }, new BasicBindErrorHandler(this, bean));
        subscriptions.add(s);
    }

    /**
     * Server address, port and user key for device config. ServerInfoHandler sets it, preferring
     * serverBean, and basicBind fills in the user key. startConfigDevice does nothing while it is
     * null.
     */
    ServerInfoBean serverInfoBean;

    private void issuesHetApBind(final DeviceProductBean bean) {
        // With no bean, or no bind code, the WiFi path runs: fetch the server info first, then
        // call basicBind.
        if (bean == null || TextUtils.isEmpty(bean.getBindCode())) {
            wifiBindBiz(bean);
            return;
        }

        Logc.info("uu ======issuesHetApBind "+bean.getDeviceMacAddr());

        // With a bind code, basicBind runs 500 ms later on the main thread and skips the
        // server-info fetch.
        mDelivery.postDelayed(new Runnable() {
            @Override
            public void run() {
                basicBind(bean);//AP 配网不走 WiFi 配网获取服务器信息的 API
            }
        }, 500);
    }

    /**
     * 进行配网
     */
    private void startConfigDevice() {
        // Config is sent only when both the target and the server info are set. Protocol version
        // 11 sets the boolean flag. The port is cast to short, so 40000 becomes -25536.
        if (targetDevice != null && serverInfoBean != null) {
            ModuleManager.getInstance().startConfigWiFiModule(serverInfoBean.getServerIp(), (short) serverInfoBean.getServerPort(),
                    serverInfoBean.getUserKey(), targetDevice.getIp(), targetDevice.getProtocolVersion() == 11, targetDevice.getPort());
        }
    }


    //绑定状态查询线程
    public Thread checkBindThread = null;
    /**
     * Monitor of the poll thread; it waits here for each status request to complete and for the
     * pacing delay.
     */
    private byte[] checkLock = new byte[0];

    /**
     * Set by onFindDevice and cleared on close; while it is true, the scan timeout does not fail
     * the scan.
     */
    private boolean hasDiscover = false;
    /**
     * Start and end times of one status request, used to pad each poll cycle to at least 1000 ms.
     */
    private long start = System.currentTimeMillis();
    private long end = System.currentTimeMillis();

    /**
     * Length of a SCAN tick in ms; subclasses may change it.
     */
    protected int bindingsleeptime = 1000;
    private boolean checkRunning = true;


    /**
     * Starts at most one status-polling thread. Each cycle requests the status for deviceId, waits
     * on checkLock for the request to complete, then pads the cycle to at least 1000 ms.
     */
    private void checkBind() {
        if (checkBindThread == null) {
            checkRunning = true;
            checkBindThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    long sleeptime = 1000;
                    try {
                        synchronized (checkLock) {
                            while (checkRunning) {
                                start = System.currentTimeMillis();
                                Logc.recordInfo(Logc.HetLogRecordTag.INFO_WIFI, "############### checkBind　" + deviceId);

                                // Without a deviceId no request is sent, and the thread waits on
                                // checkLock with no timeout until some notifyAll wakes it.
                                if (!TextUtils.isEmpty(deviceId)) {
                                    Subscription s = ApiBind.getInstance().getBindStatus1(deviceId)
                                            .subscribe(new Action1<ApiResult<DeviceBean>>() {
                                                @Override
                                                public void call(ApiResult<DeviceBean> apiResult) {
                                                    if (apiResult != null) {
                                                        // Code 0 with device data means the server reports
                                                        // the device bound: step 4 (100 on the step
                                                        // listener) is posted, the threads stop, then
                                                        // success is delivered. A non-zero code only records
                                                        // a failure reason, and polling continues.
                                                        if (apiResult.getCode() == 0) {
                                                            DeviceBean device = apiResult.getData();
                                                            if (device != null && deviceId != null) {
                                                                String stepName = null;
                                                                if (AppDelegate.getAppContext() != null) {
                                                                    stepName = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_4);
                                                                }
                                                                step(4, stepName);
                                                                bindFinish();
                                                                // Called directly in this callback rather than
                                                                // posted through mDelivery.
                                                                onBindListener.onBindSucess(device);
                                                                Logc.notice("uu==############### bind sucessfull:　" + device.getMacAddress());
                                                            }
                                                        } else {
                                                            if (AppDelegate.getAppContext() != null) {
                                                                String bindStep3 = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_4_failed);
                                                                String exStr = AppDelegate.getAppContext().getResources().getString(R.string.bind_error_device_commnic_server_failed);
                                                                ModuleManager.getInstance().setBindFailedReason(bindStep3 + exStr);
                                                            }
                                                        }
                                                    }
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable e) {
                                                    if (AppDelegate.getAppContext() != null) {
                                                        String bindStep3 = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_4_failed);
                                                        String exStr = AppDelegate.getAppContext().getResources().getString(R.string.bind_error_mobile_network_exception);
                                                        ModuleManager.getInstance().setBindFailedReason(bindStep3 + exStr);
                                                    }
                                                    // A request error ends the bind through bindFailed.
                                                    if (e != null) {
                                                        bindFailed(e.getMessage());
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }, new Action0() {
                                                @Override
                                                public void call() {
                                                    // Completion records the end time and wakes the poll
                                                    // loop. The error path sends no notify, so after an
                                                    // error the loop waits for another notifyAll, such
                                                    // as closeCountDownThread's.
                                                    end = System.currentTimeMillis();
                                                    synchronized (checkLock) {
                                                        checkLock.notifyAll();
                                                    }
                                                }
                                            });
                                    subscriptions.add(s);
                                }
                                checkLock.wait();

                                // Pads the cycle: a request that took 300 ms is followed by a 700
                                // ms wait, while one over 1000 ms is followed by the next poll at
                                // once.
                                long dur = end - start;
                                if (dur < sleeptime) {
                                    long sleep = sleeptime - dur;
                                    checkLock.wait(sleep);
                                }
                                // Both timestamps are cleared so the next cycle measures afresh.
                                start = end = 0;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }, "checkBindThread");
            checkBindThread.start();
        }
    }

    /**
     * Posts a numbered step to the main thread twice: the raw number to onBindListener, and step *
     * 25 to onStepListener, so 2 becomes 50 and 4 becomes 100.
     */
    protected void step(final int step, final String stepName) {
        if (onBindListener != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    if (onBindListener != null) {
                        onBindListener.onBindState(step, stepName);
                    }
                }
            });
        }

        if (onStepListener != null) {
            final int res = step * 25;
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onStepListener.onStep(res, stepName);
                }
            });
        }
    }


    public void release() {
        // Unsubscribes and removes every tracked subscription, leaving the list empty; threads are
        // not stopped here.
        if (subscriptions != null && !subscriptions.isEmpty()) {
            Iterator<Subscription> iterator = subscriptions.iterator();
            while (iterator.hasNext()) {
                Subscription temp = iterator.next();
                temp.unsubscribe();
                iterator.remove();
            }
        }
    }

    /**
     * 扫描失败...
     *
     * @param msg
     */
    protected void scanFailed(final String msg) {
        // Stops the threads and config, posts the failure to the scan listener, then starts
        // LogIntentService with mActivity.
        scanFinish();
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (onScanListener != null) {
                    onScanListener.onScanFailed(msg);
                }
            }
        });
        LogIntentService.startService(mActivity);
    }

    /**
     * Ends scanning without reporting a failure.
     */
    protected void scanFinish() {
        closeCountDownThread();
        ModuleManager.getInstance().stopConfig(); //结束扫描
    }

    /**
     * Unlike scanFinish, this also stops the WiFi module config.
     */
    protected void stopAll() {
        closeCountDownThread();
        ModuleManager.getInstance().stopConfig(); //结束扫描
        ModuleManager.getInstance().stopConfigWiFiModule(AppDelegate.getAppContext());
    }

    public void setRouter(SSidInfoBean router) {
        this.router = router;
    }

    public DeviceProductBean getTargetDevice() {
        return targetDevice;
    }


}
