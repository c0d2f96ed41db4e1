/*
 * Runs AP-mode binding of a device on top of UdpBindFactory. startScan checks the BindBean, starts
 * the UDP service, and builds a new ApConnUtil with the router credentials, an optional filter and
 * a fresh eight-character random code, then starts scanning. Scan results come back through
 * apCallBack and are merged by MAC in discoverHashtable. startBind needs the apTool that startScan
 * creates, and it stores the bind callback that apCallBack.onComplete later notifies. UDP replies
 * from the device are passed to apTool by onDeviceRecvSsidListener, which also records the device
 * MAC on the inherited data field.
 */
package com.calsalio.bind.logic.api.bind.modules.ap;

import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.callback.OnScanCallBack;
import com.calsalio.bind.logic.api.bind.factory.UdpBindFactory;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.msg.MessgeModel;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.ApConnUtil;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.smartlink.callback.OnRecvListener;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.Hashtable;

import rx.Observable;
import rx.Subscriber;

public class HetApImpl extends UdpBindFactory<DeviceProductBean> {

    /**
     * Recreated on every startScan and null before the first one; stopBind and stopScan check for
     * null, but startBind uses it directly, so startBind requires an earlier startScan.
     */
    protected ApConnUtil apTool;
    private OnBindCallBack<DeviceProductBean> onBindCallBack;
    /**
     * Generated once per startScan and handed to apTool; on success it is written into data as the
     * bind code.
     */
    private String randomString = null;
    private IDeviceDiscover<DeviceProductBean> onDiscovercallback;
    /**
     * Keyed by the upper-cased MAC, so repeated reports of one device replace its earlier entry;
     * it is cleared at the start of each scan.
     */
    private Hashtable<String, DeviceProductBean> discoverHashtable = new Hashtable<>();

    public HetApImpl() {
    }

    @Override
    public void onFindDevice(DeviceProductBean bean) {

    }

    @Override
    public Observable<DeviceProductBean> startScan(final BindBean<DeviceProductBean> bindBean, final OnScanCallBack<DeviceProductBean> callBack) {
        // Nothing runs until subscription, and each subscription repeats all checks and builds a
        // new apTool.
        return Observable.create(new Observable.OnSubscribe<DeviceProductBean>() {

            @Override
            public void call(Subscriber<? super DeviceProductBean> subscriber) {
                // Checks go from the outer object inward so each getter chain is non-null before
                // the next level is read; the first failure emits onError and returns before any
                // setup is done.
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
                    // The cast is unchecked; a callback that is not an IDeviceDiscover throws
                    // ClassCastException, which the catch below turns into onError, while a null
                    // callback stays null.
                    onDiscovercallback = (IDeviceDiscover<DeviceProductBean>) callBack;
                    data = bindBean.getData();
                    apTool = new ApConnUtil(bindBean.getActivity());
                    apTool.setUdpBindFactory(HetApImpl.this);
                    // Registered before scanning so device replies that arrive during the scan
                    // already reach apTool.
                    setOnDeviceRecvSsidListener(onDeviceRecvSsidListener);
                    String radioName = data.getRadioCastName();
                    // Without a radio cast name no filter is set from here.
                    if (radioName != null) {
                        apTool.setFilter(radioName);
                    }
                    apTool.setDevice(data);
                    apTool.setApCallBack(apCallBack);
                    if (bindBean.getData().getRouter() != null) {
                        apTool.setMainSsisPassword(bindBean.getData().getRouter().getPass());
                        apTool.setmRouterSsid(bindBean.getData().getRouter().getSsid());
                    }
                    apTool.init();
                    // The code is set after init and before scan, so each scan session carries its
                    // own code.
                    randomString = Utils.getEightRandomString();
                    Logc.debug("===生成绑定随机码：" + randomString);
                    apTool.setRandom(randomString);
                    // Clearing here keeps devices from a previous scan out of this session's
                    // discover lists.
                    discoverHashtable.clear();
                    apTool.scan();
                    if (onDiscovercallback != null) {
                        onDiscovercallback.onStartScan();
                    }
                    subscriber.onNext(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Receives scan, completion and failure events from ApConnUtil.
     */
    private ApCallBack<DeviceProductBean> apCallBack = new ApCallBack<DeviceProductBean>() {
        @Override
        public void onScanResult(DeviceProductBean scanInfo) {
            // Results without a MAC are dropped with no notification.
            if (scanInfo != null && !TextUtils.isEmpty(scanInfo.getDeviceMacAddr())) {
                discoverHashtable.put(scanInfo.getDeviceMacAddr().toUpperCase(), scanInfo);
            } else {
                return;
            }
            // Each accepted result sends the whole table, so the listener always gets the
            // cumulative list: reports for "aa:bb" and then "AA:BB" give one entry and two
            // one-element notifications.
            if (discoverHashtable != null && discoverHashtable.size() > 0) {
                int size = discoverHashtable.size();
                DeviceProductBean[] devices = new DeviceProductBean[size];
                discoverHashtable.values().toArray(devices);
                if (size > 0 && onDiscovercallback != null) {
                    Logc.debug("[" + Thread.currentThread().getName() + "] HeTApModuleImpl.notifyDevice:" + discoverHashtable.toString());
                    onDiscovercallback.onDiscover(devices);
                } else {
                    notifyBleScanFailed(new Exception("Ap devices.length <= 0 or onDiscovercallback is null"));
                }
            }
        }

        @Override
        public void onComplete() {
            // Uses onBindCallBack, which only startBind sets, so binding must have been started
            // before ApConnUtil reports completion.
            if (randomString != null) {
                data.setBindCode(randomString);
            }
            Logc.debug("uu =====HeTApModuleImpl=onComplete " + randomString);
            data.setModuleType(ModuleType.AP);
            onBindCallBack.onSucess(data);
        }

        @Override
        public void onFailed(String msg) {
            Logc.debug("======HeTApModuleImpl  onFailed " + msg);
            // Failures go to the discover callback's onScanFailed, not to the bind callback.
            notifyBleScanFailed(new Exception(msg));
        }

        @Override
        public void onConnecting(MessgeModel model) {


        }
    };
    /**
     * Ignores replies until a startScan has created apTool, then forwards each one to recv8200 and
     * copies its MAC into data.
     */
    private OnRecvListener onDeviceRecvSsidListener = new OnRecvListener<UdpDeviceDataBean>() {
        @Override
        public void onResult(UdpDeviceDataBean device) {
            if (apTool != null) {
                apTool.recv8200(device);
                if (data != null) {
                    data.setDeviceMacAddr(device.getDeviceMac());
                }
            }
        }
    };

    /**
     * Releases apTool but keeps the reference, so a later stopScan still calls into the released
     * tool.
     */
    @Override
    public void stopBind() {
        System.out.println("uu HeTApModuleImpl.release");
        if (apTool != null) {
            apTool.release();
        }

    }

    @Override
    public void stopScan() {
        if (apTool != null) {
            apTool.stopScan();
        }
    }

    @Override
    public Observable<DeviceProductBean> startBind(final DeviceProductBean deviceBean, final OnBindCallBack<DeviceProductBean> bindCallBack) {
        return Observable.create(new Observable.OnSubscribe<DeviceProductBean>() {

            @Override
            public void call(Subscriber<? super DeviceProductBean> subscriber) {
                // Either failed check emits onError and returns without onCompleted.
                if (deviceBean == null) {
                    subscriber.onError(new Exception("BindBean is null."));
                    return;
                }
                if (bindCallBack == null) {
                    subscriber.onError(new Exception("bindCallBack is null."));
                    return;
                }
                onBindCallBack = bindCallBack;
                // Router credentials on the device bean replace those set in startScan only when
                // its SSID is non-empty; otherwise the startScan values remain.
                if (deviceBean != null && deviceBean.getRouter() != null) {
                    if (!TextUtils.isEmpty(deviceBean.getRouter().getSsid())) {
                        apTool.setmRouterSsid(deviceBean.getRouter().getSsid());
                        apTool.setMainSsisPassword(deviceBean.getRouter().getPass());
                    }
                }
                // Joins the device's own AP; the result arrives later through
                // apCallBack.onComplete or onFailed, while this Observable emits and completes
                // right away.
                apTool.bind(deviceBean.getApSsid(), deviceBean.getApPassword());
                subscriber.onNext(deviceBean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Errors are silently dropped when no discover callback was registered.
     */
    private void notifyBleScanFailed(Throwable err) {
        if (onDiscovercallback != null) {
            onDiscovercallback.onScanFailed(err);
        }

    }
}
