/*
 * Entry point the host calls to start device binding. The constructor fills the BindModuleManager
 * registry with pairing module implementations, several keyed by numeric module ids, so more than
 * one id can resolve to the same class, then initialises ClinkModule. Each of the four flow
 * methods stores the caller's listener in the static BaseBindActivity.devBindListener before
 * starting an activity. That listener is therefore shared by every bind screen, and a later call
 * replaces the earlier one.
 */
package com.dev.bind.ui;

import android.app.Activity;
import android.os.Bundle;

import com.dev.bind.ui.activity.MainBindActivity;
import com.dev.bind.ui.activity.SimpleMainActivity;
import com.dev.bind.ui.activity.WiFiInfoActivity;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.module.zigbee.ZigBeeSubDevImpl;
import com.calsalio.ap.sdk.HeTApHttpImpl;
import com.calsalio.ap.sdk.HeTApModuleImpl;
import com.calsalio.ap.sdk.HoTApModuleImpl;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.ble.HeTBle1p8ModuleImpl;
import com.calsalio.bind.ble.HeTBleModuleImpl;
import com.calsalio.ble.wifi.BleWiFiModulesImpl;
import com.calsalio.hf.v3.WiFiHanfengV3Impl;
import com.calsalio.hf.v7.WiFiHanFengV7Impl;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.library.pairing.DevBindHelper;
import com.calsalio.module.BindModuleManager;
import com.calsalio.module.util.Logc;
import com.identity.sdk.ClinkModule;
import com.identity.sdk.IdentifyModuleImpl;

/**
 * 用来绑定设备
 */

public class HeTDevBindSDK implements DevBindHelper<DeviceBean, DevProductBean> {

    public HeTDevBindSDK() {
        BindModuleManager.getInstance().registerModuleClass(HeTApModuleImpl.class);
        BindModuleManager.getInstance().registerModuleClass(HoTApModuleImpl.class);
        // Ids 3 and 25 both resolve to the V3 class, and ids 11, 29 and 24 to the V7 class below;
        // the ids are used exactly as written.
        BindModuleManager.getInstance().registerModuleClassWithId(3, WiFiHanfengV3Impl.class);
        BindModuleManager.getInstance().registerModuleClassWithId(25, WiFiHanfengV3Impl.class);

        BindModuleManager.getInstance().registerModuleClassWithId(11, WiFiHanFengV7Impl.class);
        BindModuleManager.getInstance().registerModuleClassWithId(29, WiFiHanFengV7Impl.class);
        BindModuleManager.getInstance().registerModuleClassWithId(24, WiFiHanFengV7Impl.class);

        // Five different ids share IdentifyModuleImpl, so any product carrying one of them gets
        // the same module class.
        BindModuleManager.getInstance().registerModuleClassWithId(12, IdentifyModuleImpl.class);
        BindModuleManager.getInstance().registerModuleClassWithId(21, IdentifyModuleImpl.class);
        BindModuleManager.getInstance().registerModuleClassWithId(120, IdentifyModuleImpl.class);
        BindModuleManager.getInstance().registerModuleClassWithId(56, IdentifyModuleImpl.class);
        BindModuleManager.getInstance().registerModuleClassWithId(58, IdentifyModuleImpl.class);

        //蓝牙直接配置
        BindModuleManager.getInstance().registerModuleClass(HeTBleModuleImpl.class);
        BindModuleManager.getInstance().registerModuleClassWithId(16, HeTBleModuleImpl.class);
        BindModuleManager.getInstance().registerModuleClassWithId(31, HeTBleModuleImpl.class);

        //蓝牙1p8配置
        BindModuleManager.getInstance().registerModuleClass(HeTBle1p8ModuleImpl.class);

        //蓝牙WiFi配置
        BindModuleManager.getInstance().registerModuleClassWithId(64, BleWiFiModulesImpl.class);


        //zigbee
        BindModuleManager.getInstance().registerModuleClassWithId(190, ZigBeeSubDevImpl.class);

        BindModuleManager.getInstance().registerModuleClass(HeTApHttpImpl.class);


        // Runs after every module class is registered, each time this helper is constructed.
        ClinkModule.init();


        Logc.info("##uu##tortanex.HeTDevBindSDK.HeTDevBindSDK");
    }

    /**
     * Opens MainBindActivity with no extras; resumeBind reaches the same screen but forwards the
     * caller's bundle.
     */
    @Override
    public void unbindDevice(Activity activity, OnDevBindListener listener) {
        BaseBindActivity.devBindListener = listener;
        AppTools.startForwardActivity(activity, MainBindActivity.class);
    }

    @Override
    public void resumeBind(Activity activity, Bundle bundle, OnDevBindListener<DeviceBean> listener) {
        BaseBindActivity.devBindListener = listener;
        // The false flag is passed to AppTools as given, the same form bindWith uses.
        AppTools.startForwardActivity(activity, MainBindActivity.class, bundle, false);
    }

    @Override
    public void cancelBind(Activity activity, OnDevBindListener listener) {
        BaseBindActivity.devBindListener = listener;
        // Goes to SimpleMainActivity rather than MainBindActivity, after the shared listener has
        // been replaced.
        AppTools.startForwardActivity(activity, SimpleMainActivity.class);
    }

    @Override
    public void bindWith(Activity activity, DevProductBean deviceBean, OnDevBindListener<DeviceBean> listener) {
        BaseBindActivity.devBindListener = listener;
        Bundle bundle = new Bundle();
        // putSerializable requires DevProductBean to be Serializable, and the product travels
        // under the key "DevProductBean" so the WiFi input screen starts with it.
        bundle.putSerializable("DevProductBean", deviceBean);
        AppTools.startForwardActivity(activity, WiFiInfoActivity.class, bundle, false);
    }
}
