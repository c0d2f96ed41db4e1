/*
 * Runs a Hanfeng V3 smart-link Wi-Fi configuration for one device product through the
 * UdpBindFactory flow. startScan returns a lazy Observable. When subscribed, it checks the bind
 * request down to the router SSID, starts the UDP service, keeps the scan callback as the
 * discovery listener, starts a HanfengV3Module with the router credentials and emits the request's
 * data once. onFindDevice forwards each reported device to that listener. stopScan halts the
 * module, stopBind stops the UDP service, and startBind reports the given device to its callback
 * and emits it.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv3;

import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.callback.OnScanCallBack;
import com.calsalio.bind.logic.api.bind.factory.UdpBindFactory;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;

import rx.Observable;
import rx.Subscriber;

public class HanFengImpl extends UdpBindFactory<DeviceProductBean> {

    /**
     * Set from the scan callback when a startScan subscription gets past validation; while it is
     * null, onFindDevice drops reported devices.
     */
    private IDeviceDiscover<DeviceProductBean> iDeviceDiscover;
    /**
     * Replaced on each successful startScan subscription, so stopScan acts only on the most recent
     * module.
     */
    private HanfengV3Module hanfengV3Module = null;

    @Override
    public void onFindDevice(DeviceProductBean data) {
        if (iDeviceDiscover != null) {
            iDeviceDiscover.onDiscover(data);
        }
    }

    @Override
    public Observable<DeviceProductBean> startScan(final BindBean<DeviceProductBean> bindBean, final OnScanCallBack<DeviceProductBean> callBack) {

        // Nothing runs until subscription, and each subscribe repeats the checks and builds a new
        // module.
        return Observable.create(new Observable.OnSubscribe<DeviceProductBean>() {

            @Override
            public void call(Subscriber<? super DeviceProductBean> subscriber) {
                // Each check calls onError and returns, so an invalid request never starts the UDP
                // service; the password is not checked and may be null.
                if (bindBean == null) {
                    subscriber.onError(new Exception("BindBean is null."));
                    return;
                }

                if (bindBean.getActivity() == null) {
                    subscriber.onError(new Exception("BindBean.activity is null"));
                    return;
                }

                if (bindBean.getData() == null) {
                    subscriber.onError(new Exception("BindBean.data is null"));
                    return;
                }

                if (bindBean.getData().getRouter() == null) {
                    subscriber.onError(new Exception("indBean.data.router is null"));
                    return;
                }

                if (TextUtils.isEmpty(bindBean.getData().getRouter().getSsid())) {
                    subscriber.onError(new Exception("BindBean.data.router.ssid is null"));
                    return;
                }
                try {
                    startUdpService();
                    // The scan callback must also implement IDeviceDiscover; otherwise the
                    // ClassCastException goes to onError through the catch below, after the UDP
                    // service has already started.
                    iDeviceDiscover = (IDeviceDiscover<DeviceProductBean>) callBack;
                    // data is the inherited field, so the value emitted below is the request's
                    // DeviceProductBean, not a discovered device.
                    data = bindBean.getData();
                    hanfengV3Module = new HanfengV3Module(bindBean.getActivity());
                    final String ssid = bindBean.getData().getRouter().getSsid();
                    final String pass = bindBean.getData().getRouter().getPass();
                    hanfengV3Module.setSsid(ssid);
                    hanfengV3Module.setPassword(pass);
                    Logc.recordInfo(Logc.HetLogRecordTag.INFO_WIFI, "uu## WiFiHanfengV3Impl.startConfig ssid=" + ssid);
                    hanfengV3Module.startConfig();
                    subscriber.onNext(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    // Runs whether starting the module succeeded or threw.
                    subscriber.onCompleted();

                }
            }
        });

    }


    @Override
    public void stopBind() {
        // Failures while stopping the UDP service are only printed, so stopBind does not throw.
        try {
            stopUdpService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopScan() {
        // Null until a startScan subscription has passed validation, so calling stopScan earlier
        // does nothing.
        if (hanfengV3Module != null) {
            hanfengV3Module.stopConfig();
        }
    }

    @Override
    public Observable<DeviceProductBean> startBind(final DeviceProductBean deviceBean, final OnBindCallBack<DeviceProductBean> callBack) {
        return Observable.create(new Observable.OnSubscribe<DeviceProductBean>() {

            @Override
            public void call(Subscriber<? super DeviceProductBean> subscriber) {
                if (deviceBean == null) {
                    subscriber.onError(new Exception("BindBean is null."));
                    return;
                }
                if (callBack == null) {
                    subscriber.onError(new Exception("bindCallBack is null."));
                    return;
                }
                // No network exchange happens here: the callback is told of success before the
                // subscriber receives the same device.
                callBack.onSucess(deviceBean);
                subscriber.onNext(deviceBean);
                subscriber.onCompleted();
            }
        });
    }
}
