/*
 * Binds a Wi-Fi module through the RxJava 1 observables of UdpBindFactory. startScan checks the
 * BindBean chain, starts the inherited UDP service, keeps the scan callback as the discovery
 * listener and hands the router SSID and password to the MulticastSmartLinker singleton. Devices
 * later passed to onFindDevice reach that listener. startBind only reports the given device as
 * bound. stopScan and stopBind stop the linker and the UDP service separately, so both are needed
 * to end a session.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv7;

import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.callback.OnScanCallBack;
import com.calsalio.bind.logic.api.bind.factory.UdpBindFactory;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import rx.Observable;
import rx.Subscriber;

public class HanFengV7Impl extends UdpBindFactory<DeviceProductBean> {
    /**
     * Set in startScan from the scan callback; stays null if that callback is null, and
     * onFindDevice then drops every device.
     */
    private IDeviceDiscover<DeviceProductBean> iDeviceDiscover;

    @Override
    public void onFindDevice(DeviceProductBean device) {
        if (iDeviceDiscover != null) {
            // Each device is passed alone in a one-element array.
            iDeviceDiscover.onDiscover(new DeviceProductBean[]{device});
        }
    }

    @Override
    public Observable<DeviceProductBean> startScan(final BindBean<DeviceProductBean> bindBean, final OnScanCallBack<DeviceProductBean> callBack) {
        // Nothing below runs until the observable is subscribed; each subscription repeats the
        // checks and restarts the linker.
        return Observable.create(new Observable.OnSubscribe<DeviceProductBean>() {
            @Override
            public void call(Subscriber<? super DeviceProductBean> subscriber) {

                // Each check fails the subscriber and returns before any service is started, so a
                // rejected BindBean leaves no state behind.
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
                    // The cast throws ClassCastException when the callback does not implement
                    // IDeviceDiscover; the catch turns it into onError after the UDP service has
                    // already started.
                    iDeviceDiscover = (IDeviceDiscover) callBack;
                    data = bindBean.getData();
                    String ssid = bindBean.getData().getRouter().getSsid();
                    String password = bindBean.getData().getRouter().getPass();
                    Logc.recordInfo(Logc.HetLogRecordTag.INFO_WIFI, "uu## HanFengV7Impl.startConfig ssid=" + ssid);
                    MulticastSmartLinker.getInstance().start(bindBean.getActivity().getApplicationContext(), password, ssid);
                    // The emitted value is the BindBean data, not a discovered device; devices
                    // arrive later through onFindDevice.
                    subscriber.onNext(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    // onCompleted is signalled in both the success and the error path.
                    subscriber.onCompleted();
                }
            }
        });

    }

    @Override
    public void stopBind() {
        try {
            // Exceptions from stopping are printed and swallowed, so callers see none from here.
            stopUdpService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopScan() {
        // Stops only the linker; the UDP service started in startScan keeps running until
        // stopBind.
        MulticastSmartLinker.getInstance().stop();

    }

    @Override
    public Observable<DeviceProductBean> startBind(final DeviceProductBean deviceProductBean, final OnBindCallBack<DeviceProductBean> callBack) {
        {
            return Observable.create(new Observable.OnSubscribe<DeviceProductBean>() {
                @Override
                public void call(Subscriber<? super DeviceProductBean> subscriber) {
                    if (deviceProductBean == null) {
                        subscriber.onError(new Exception("BindBean is null."));
                        return;
                    }
                    if (callBack == null) {
                        subscriber.onError(new Exception("bindCallBack is null."));
                        return;
                    }
                    // The callback fires synchronously before onNext, so the device is reported
                    // bound without any network step here.
                    callBack.onSucess(deviceProductBean);
                    subscriber.onNext(deviceProductBean);
                    subscriber.onCompleted();
                }

            });
        }
    }

}
