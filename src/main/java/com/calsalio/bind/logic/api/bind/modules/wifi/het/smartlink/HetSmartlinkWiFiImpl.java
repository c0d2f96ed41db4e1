/*
 * Wi-Fi binding module that sends the router SSID and password through an EasyLinkManager and
 * reports devices found over UDP. startScan runs only when its Observable is subscribed: it checks
 * the bind bean, starts the UDP service, keeps the scan callback and product data in fields, then
 * starts configuration and emits the product at once. onFindDevice then forwards each found device
 * to the kept callback. stopScan releases the manager, stopBind stops the UDP service, and
 * startBind reports success without any network work.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink;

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

public class HetSmartlinkWiFiImpl extends UdpBindFactory<DeviceProductBean> {
    private EasyLinkManager hetsmartlinkimpl;
    private IDeviceDiscover<DeviceProductBean> iDeviceDiscover;

    /**
     * iDeviceDiscover stays null until a startScan subscription has run, so a device reported
     * before that is dropped.
     */
    @Override
    public void onFindDevice(DeviceProductBean device) {
        if (iDeviceDiscover != null) {
            iDeviceDiscover.onDiscover(device);
        }
    }


    /**
     * 启动扫描
     *
     * @param bindBean     绑定携带的参数
     * @param scanCallBack 扫描回调
     */
    @Override
    public Observable<DeviceProductBean> startScan(final BindBean<DeviceProductBean> bindBean, OnScanCallBack<DeviceProductBean> scanCallBack) {

        // Each subscription repeats the checks and builds a new manager that replaces the field,
        // so stopScan releases only the latest one.
        return Observable.create(new Observable.OnSubscribe<DeviceProductBean>() {
            @Override
            public void call(Subscriber<? super DeviceProductBean> subscriber) {
                // The checks walk the chain outermost first, so every getter below is safe from
                // null; the first failure ends the stream with onError and no onCompleted. The
                // password is never checked and may be null or empty.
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
                    // An unchecked cast: if scanCallBack does not implement IDeviceDiscover, the
                    // ClassCastException is caught below and sent to onError; if it is null, later
                    // devices are dropped.
                    iDeviceDiscover = (IDeviceDiscover<DeviceProductBean>) scanCallBack;
                    // data is inherited from the base class; storing the product here makes it the
                    // value emitted below.
                    data = bindBean.getData();
                    hetsmartlinkimpl = new EasyLinkManager(bindBean.getActivity());
                    String ssid = bindBean.getData().getRouter().getSsid();
                    String pass = bindBean.getData().getRouter().getPass();
                    hetsmartlinkimpl.setSsid(ssid);
                    hetsmartlinkimpl.setPassword(pass);
                    Logc.recordInfo(Logc.HetLogRecordTag.INFO_WIFI, "uu## HetSmartlinkWiFiImpl.startConfig ssid=" + ssid);
                    hetsmartlinkimpl.startConfig();
                    // The product is emitted as soon as configuration starts, not when a device
                    // answers; found devices arrive only through onFindDevice.
                    subscriber.onNext(data );
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    // onCompleted sits in finally, so it follows both a normal onNext and the
                    // onError sent from the catch block.
                    subscriber.onCompleted();
                }

            }
        });
    }
    /**
     * 停止绑定
     *
     */
    @Override
    public void stopBind() {
        // Failures while stopping the UDP service are printed and swallowed, so the caller never
        // sees them; the manager is released only by stopScan.
        try {
            stopUdpService();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 停止扫描
     *
     */
    @Override
    public void stopScan() {
        // The null check covers a call made before any scan subscription; the field is not
        // cleared, so a second call releases the same manager again.
        if (hetsmartlinkimpl != null) {
            System.out.println("uu HetSmartlinkWiFiImpl.stopConfig");
            hetsmartlinkimpl.release();
        }
    }
    @Override
    public Observable<DeviceProductBean> startBind(final DeviceProductBean productBean, final OnBindCallBack<DeviceProductBean> bindCallBack) {

        // After the two null checks, the product goes to bindCallBack.onSucess first, and only
        // then is it emitted and the stream completed.
        return Observable.create(new Observable.OnSubscribe<DeviceProductBean>() {
            @Override
            public void call(Subscriber<? super DeviceProductBean> subscriber) {


                if (productBean == null) {
                    subscriber.onError(new Exception("BindBean is null."));
                    return;
                }
                if (bindCallBack == null) {
                    subscriber.onError(new Exception("bindCallBack is null."));
                    return;
                }
                bindCallBack.onSucess(productBean);
                subscriber.onNext(productBean);
                subscriber.onCompleted();
            }
        });
    }


}
