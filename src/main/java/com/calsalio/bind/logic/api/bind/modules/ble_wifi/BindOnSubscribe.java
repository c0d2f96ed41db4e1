/*
 * Runs the bind step for one device when its observable is subscribed. It checks the bean and
 * callback, copies the device's BLE details onto the device bean shared through BleWiFiImpl, and
 * draws a new bind code. It then starts a BLE connection whose outcome arrives later through
 * BleConnectCallback and the bind callback. The subscriber itself only ever receives the input
 * bean or an error from one of these checks.
 */
package com.calsalio.bind.logic.api.bind.modules.ble_wifi;

import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.modules.ble.model.BelDetailBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.log.Logc;

import rx.Observable;
import rx.Subscriber;

class BindOnSubscribe implements Observable.OnSubscribe<DeviceProductBean> {
    final BleWiFiImpl bleWiFiImpl;
    final DeviceProductBean bean;
    final OnBindCallBack back;

    BindOnSubscribe(
            BleWiFiImpl bleWiFiImpl,
            DeviceProductBean t, OnBindCallBack<DeviceProductBean> callback) {
        this.bleWiFiImpl = bleWiFiImpl;
        bean = t;
        back = callback;
    }

    @Override
    public void call(final Subscriber<? super DeviceProductBean> subscriber) {
        // Both checks end the subscription with onError before any BLE work or shared state
        // change.
        if (bean == null) {
            subscriber.onError(new Exception("BindBean is null."));
            return;
        }

        if (back == null) {
            subscriber.onError(new Exception("bindCallBack is null."));
            return;
        }


        // Writes into bleWiFiImpl.device, the bean stored by startScan, not into the bean passed
        // to startBind; later callbacks report that shared object.
        bleWiFiImpl.device.setModuleType(ModuleType.BLE);
        bleWiFiImpl.device.setBleBean(bean.getBleBean());


        if (bleWiFiImpl.device != null && bleWiFiImpl.device.getBleBean() != null) {


            BelDetailBean bleBean = bleWiFiImpl.device.getBleBean();

            bleWiFiImpl.device.setDeviceMacAddr(bleBean.getMac());

            // The brand id is copied only when Utils.isNum accepts the string; otherwise the
            // device keeps its earlier brand id.
            if (Utils.isNum(bleBean.getBrandId()))
                bleWiFiImpl.device.setBrandId(Integer.valueOf(bleBean.getBrandId()));


            // 随机生成绑定码
            bleWiFiImpl.randomString = Utils.getEightRandomString();

            Logc.info("uu===BleWiFiModulesImpl生成绑定随机码");


            Logc.debug("uu############### 准备连接蓝牙" + bleBean.getDev().getName());

            ViseBluetooth mBluetooth = ViseBluetooth.getInstance();

            // The code drawn above is later packed into the body by packageBody and stored as the
            // bind code once the device answers; BleConnectCallback keeps this object to reach the
            // shared device and callback.
            mBluetooth.connect(bleBean.getDev(), false, new BleConnectCallback(this, mBluetooth));
        }


        // Emitted right after the connect call, before the connection completes; bind success or
        // failure is reported only through back.
        subscriber.onNext(bean);

        subscriber.onCompleted();

    }
}
