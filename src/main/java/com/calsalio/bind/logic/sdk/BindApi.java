/*
 * Drives device binding on top of AbstractBindLogic: startScan gets location permission where
 * needed and then starts the scan, while bind, qrbind and macAndImeiBind start the binding phase.
 * For module-based binds, dobind hands the device to the shared ModuleManager, whose callback
 * moves to step 3 and routes the result to the WiFi, BLE or AP handler, or reports a NEWSDK
 * success directly. Failures from these paths end in bindFailed, which finishes the bind and posts
 * the reason to onBindListener through mDelivery. targetDevice, mActivity and the other state
 * fields come from the base class and are shared by all these paths.
 */
package com.calsalio.bind.logic.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.R;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModulesImpl;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.bind.AbstractBindLogic;
import com.calsalio.bind.logic.v4.LogIntentService;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.UdpDataManager;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 功    能：绑定设备服务端接口实现
 * 包    名：com.calsalio.bind.logic.sdk
 */

public class BindApi extends AbstractBindLogic {

    /**
     * Restarts scanning for one product: any earlier scan is finished before the activity and
     * target are replaced, then the state is set to running in the SCAN step. A null device fails
     * at once through scanFailed. Otherwise build runs directly below Android 6.0, or from 6.0 on
     * only after both location permissions are granted.
     */
    @Override
    public void startScan(Activity activity, final DeviceProductBean device, final SSidInfoBean ssidInfo) {

        scanFinish();

        mActivity = activity;
        this.targetDevice = device;

        running = true;

        step = Step.SCAN;

        if (targetDevice != null) {
            UdpDataManager.getInstance().log("扫描过滤条件:大类[" + device.getDeviceTypeId() + "] 小类[" + device.getDeviceSubtypeId() + "]");

            // Bluetooth is needed when BleModuleManager counts the bind type as BLE or the bind
            // type equals 2; this decides both bindingsleeptime and which context asks for
            // permissions.
            boolean needBLE = BleModuleManager.isBle(device.getBindType())//蓝牙设备需要
                    || device.getBindType() == 2;

            if (needBLE) {
                // Bluetooth binds use the short interval of 100; other binds use 1000 unless the
                // module is BLE-WiFi, which also gets 100.
                bindingsleeptime = 100;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // This branch asks through the passed activity, while the non-Bluetooth branch
                    // below asks through the application context. A denial stops the scan with a
                    // reason string instead of calling build.
                    RxPermissions.getInstance(activity)
                            .request("android.permission.ACCESS_COARSE_LOCATION",
                                    "android.permission.ACCESS_FINE_LOCATION")

                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(final Boolean granted) {
                                    if (granted) {
                                        Logc.debug("@@@@@@@@@@@@@蓝牙权限:申请成功");
                                        build(activity, device, ssidInfo);
                                    } else {
                                        Logc.recordError(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@蓝牙权限:申请失败");
                                        scanFailed("Bluetooth authorization failure");
                                    }
                                }
                            });

                } else {  //6.0以前不需要
                    build(activity, device, ssidInfo);
                }

            } else {
                bindingsleeptime = 1000;
                if (BleModuleManager.isBleWiFi(device.getModuleId())) {
                    bindingsleeptime = 100;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    RxPermissions.getInstance(AppDelegate.getAppContext())
                            .request("android.permission.ACCESS_COARSE_LOCATION",
                                    "android.permission.ACCESS_FINE_LOCATION")

                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(final Boolean granted) {
                                    if (granted) {
                                        Logc.debug("@@@@@@@@@@@@@位置权限:申请成功");
                                        build(activity, device, ssidInfo);
                                    } else {
                                        Logc.recordError(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@位置权限:申请失败");
                                        scanFailed("location authorization failure");
                                    }
                                }
                            });

                } else {  //6.0以前不需要
                    build(activity, device, ssidInfo);
                }
            }

        } else {
            scanFailed("params device is null");
        }
    }

    @Override
    public void stopScan() {
        stopAll();
    }

    @Override
    public void setBindTimeOut(int timeout) {
        // Both timeouts are stored on the ModuleManager singleton rather than on this object.
        ModuleManager.getInstance().setBindTimeOut(timeout);
    }

    @Override
    public void setScanTimeOut(int timeout) {
        ModuleManager.getInstance().setScanTimeOut(timeout);
    }

    @Override
    public void bindFailed(String error) {
        Logc.debug("uu== ########################## bindFailed :" + error);
        final String reason = error;

        // The bind is finished before the listener is told. The listener is looked up only when
        // the posted task runs, so one cleared in between is skipped.
        bindFinish();

        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (BindApi.this.onBindListener != null) {

                    BindApi.this.onBindListener.onBindFailed(reason);
                }
            }
        });
        LogIntentService.startService(mActivity);
    }

    /**
     * Binds a scanned product over Bluetooth: module id 1 is forced onto the product, a new
     * BleModulesImpl is registered under that id, and dobind runs only if initBle reports success.
     * Any exception is printed and not passed on to the listener.
     */
    @Override
    public void qrbind(DeviceProductBean deviceSubTypeBean, Context context) {

        try {
            this.targetDevice = deviceSubTypeBean;
            this.targetDevice.setModuleId(1);

            BleModulesImpl ble = new BleModulesImpl();
            ModuleManager.getInstance().registerModule(1, ble);

            if (ble.initBle(deviceSubTypeBean, null, context.getApplicationContext())) {
                dobind(deviceSubTypeBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips module routing: after the countdown starts and the bind step is switched on, basicBind
     * works on the product directly.
     */
    @Override
    public void qrbind(DeviceProductBean deviceProductBean) {
        this.targetDevice = deviceProductBean;

        createCountDownThread();
        switchToBindStep();
        basicBind(targetDevice);
    }

    /**
     * *********************
     * ********************** 绑定流程 ********************* *********************
     */

    /**
     * 绑定设备
     */
    @Override
    public void bind(final DeviceProductBean targetDevice) throws Exception {
        // Reports step 1, passing null text when no application context exists. AP modules first
        // fetch the AP password from the server using the radio cast name, or an empty string when
        // it is null, and call dobind only afterwards. Other modules go to dobind at once.
        this.targetDevice = targetDevice;

        step(1, AppDelegate.getAppContext() != null ? AppDelegate.getAppContext().getResources().getString(R.string.bind_step_1) : null);

        if (ApModuleManager.containsAp(targetDevice.getModuleId())) {//ap模式的，直接获取密码

            ApiBind.getInstance().getValueForKey(targetDevice.getRadioCastName() == null ? "" : targetDevice.getRadioCastName()).subscribe(
                    new Action1<ParamValueBean>() {
                        @Override
                        public void call(ParamValueBean paramValueBean) {
                            // A null result still continues with dobind, only without setting an
                            // AP password. Exceptions from dobind here are turned into bindFailed
                            // because they cannot propagate out of the callback.
                            if (paramValueBean != null) {
                                String passWord = paramValueBean.getValue();
                                BindApi.this.targetDevice.setApPassword(passWord);
                            }
                            try {
                                dobind(BindApi.this.targetDevice);
                            } catch (Exception e) {
                                e.printStackTrace();
                                bindFailed(e.getMessage());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            Logc.recordError(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== bind.getValueForKey error:" + throwable.getMessage());

                            // The localized reason is stored on ModuleManager only when a context
                            // is available; bindFailed is called either way with the raw error
                            // message.
                            if (AppDelegate.getAppContext() != null) {
                                String message = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_1_failed) +
                                        AppDelegate.getAppContext().getResources().getString(R.string.ap_failed_get_ap_pass_failed);
                                ModuleManager.getInstance().setBindFailedReason(message);
                            }
                            bindFailed(throwable.getMessage());
                        }
                    }, new Action0() {
                        @Override
                        public void call() {

                        }
                    }
            );
        } else {

            dobind(targetDevice);
        }
    }


    public void setServerBean(ServerInfoBean serverBean) {
        this.serverBean = serverBean;
    }

    public ServerInfoBean getServerBean() {
        return serverBean;
    }

    @Override
    public void rebind() throws Exception {
        // Retries the same target with deviceId cleared by going through bind again, so step 1 and
        // the AP password lookup are repeated. With no target it throws instead.
        DeviceProductBean dp = targetDevice;

        if (dp != null) {
            this.deviceId = null;
            bind(dp);
        } else {
            throw new Exception("targetDevice is null");
        }
    }

    /**
     * The product must be non-null, and a known router is copied onto it before the countdown
     * starts. For bind types that BleModuleManager treats as BLE, the bind step is not switched
     * here.
     */
    private void dobind(final DeviceProductBean targetDevice) throws Exception {
        if (targetDevice == null) {
            throw new Exception("DeviceSubTypeBean is null.");
        }
        if (router != null) {
            targetDevice.setRouter(router);
        }

        createCountDownThread();

        if (! BleModuleManager.isBle(targetDevice.getBindType())) { //蓝牙的不在此切换绑定步骤
            switchToBindStep();
        }

        ModuleManager.getInstance().bind(targetDevice, new OnBindCallBack<DeviceProductBean>() {
            @Override
            public boolean onSucess(DeviceProductBean bindBean) {
                // A null result returns false without any step change. Every other result returns
                // true after step 3 is reported and the module type is dispatched.
                if (bindBean == null) {
                    return false;
                }

                Logc.debug("################# dobind." + bindBean.getModuleType());

                String strStep3 = null;
                if (AppDelegate.getAppContext() != null) {
                    strStep3 = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_3);
                }
                step(3, strStep3);

                switch (bindBean.getModuleType()) {

                    case WIFI:
                        wifiBindBiz(bindBean);
                        break;

                    case BLE:
                        // Chooses between the two BLE handlers by the module id of the product
                        // passed to dobind, and hands that product rather than bindBean to them.
                        if (BleModuleManager.isOldBle(targetDevice.getModuleId()) || BleModuleManager.isBleWiFi(targetDevice.getModuleId())) {
                            bleBindBiz(targetDevice);

                        } else {
                            bleBindBiznew(targetDevice);

                        }
                        break;

                    case AP:
                        apBindBiz(bindBean);
                        break;

                    // Gateway results share the WiFi handling.
                    case GATEWAY:
                        wifiBindBiz(bindBean);
                        break;

                    case NEWSDK:

                        // Success is reported only when the module returned a DeviceBean. Step 4
                        // is then reported with the step 3 text, and the bind is finished before
                        // the listener is called. Any other object leaves the bind open with no
                        // callback here.
                        Object bindObj = bindBean.getObject();
                        if (bindObj != null && (bindObj instanceof DeviceBean)) {
                            DeviceBean deviceBean = (DeviceBean) bindObj;
                            step(4, strStep3);

                            bindFinish();

                            onBindListener.onBindSucess(deviceBean);
                            Logc.debug("uu==############### bind sucessfull:　" + deviceBean.getMacAddress());
                        }
                        break;

                    default:
                        break;
                }
                return true;
            }

            @Override
            public boolean onFailed(DeviceProductBean bindBean, Throwable e) {
                // The message joins the module type and the error message after a bind. prefix.
                // With a null bindBean nothing is reported, and true is still returned.
                if (bindBean != null) {
                    bindFailed("bind." + bindBean.getModuleType() + ":" + e.getMessage());
                }
                return true;
            }
        });


    }

    /**
     * Binds by product id, MAC address and IMEI through one server call. The countdown and bind
     * step start before the null check, so a null target returns quietly after both have begun.
     */
    public void macAndImeiBind(final DeviceProductBean targetDevice) {
        this.targetDevice = targetDevice;

        createCountDownThread();
        switchToBindStep();

        if (targetDevice == null) {
            return;
        }

        Subscription sub = ApiBind.getInstance().bindDevice(this.targetDevice.getProductId(), this.targetDevice.getDeviceMacAddr(), this.targetDevice
                .getImei()).subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> result) {
                // Code 0 means success and builds a DeviceBean from the returned device id and
                // user key. Any other code fails with that code in the text; for example, code 5
                // gives "macorimei bind failed,errCode:5 errMsg" followed by the server message.
                if (result.getCode() == 0) {
                    DeviceBean deviceResultBean = new DeviceBean();

                    deviceResultBean.setDeviceId(result.getData().getDeviceId());
                    deviceResultBean.setUserKey(result.getData().getUserKey());

                    bindFinish();

                    if (BindApi.this.onBindListener != null) {
                        BindApi.this.onBindListener.onBindSucess(deviceResultBean);
                    }
                } else {
                    bindFailed("macorimei bind failed," + "errCode:" + result.getCode() + " errMsg" + result.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A null throwable is ignored, leaving the bind open.
                if (throwable != null) {
                    bindFailed("macorimei bind failed:" + throwable.getMessage());
                }
            }
        });

        // Kept in the base class's subscriptions together with the other pending requests.
        subscriptions.add(sub);
    }

}
