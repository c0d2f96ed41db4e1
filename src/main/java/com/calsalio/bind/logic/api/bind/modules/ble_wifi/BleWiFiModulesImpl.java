/*
 * Adapts BleWiFiImpl to BleWiFiModuleFactory for DeviceProductBean. initBle must return true
 * first: it stores the product, the discovery listener and, when given, the activity. startConfig
 * then subscribes to the scan of BleWiFiImpl and connect to its bind. Both Subscriptions are kept
 * so stopConfig can cancel them and stop BleWiFiImpl. Each initialize call builds a fresh instance
 * with its own BleWiFiImpl.
 */
package com.calsalio.bind.logic.api.bind.modules.ble_wifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.callback.OnScanCallBack;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.ShadowBleActivity;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The BLE + Wi-Fi bind module (module id 64) as the module manager drives it: initBle checks
 * Bluetooth and keeps the product and router, startConfig scans for the product's BLE
 * advertisement, connect sends the router over BLE and reports the device with its MAC. The BLE
 * protocol itself is {@link BleWiFiImpl}'s.
 */
public class BleWiFiModulesImpl implements BleWiFiModuleFactory<DeviceProductBean> {

    public static final int MODULE_ID = 64;

    private final Context context;
    private final BleWiFiImpl impl = new BleWiFiImpl();
    private DeviceProductBean product;
    private IDeviceDiscover<DeviceProductBean> discover;
    private Activity activity;
    private Subscription scanSubscription;
    private Subscription bindSubscription;

    private BleWiFiModulesImpl(Context context) {
        // A null context is accepted, so initBle must then be given one.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static BleWiFiModulesImpl initialize(Context context) {
        return new BleWiFiModulesImpl(context);
    }

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }

    @Override
    public boolean initBle(DeviceProductBean data, IDeviceDiscover<DeviceProductBean> deviceDiscover, Context context,
                           Object ssidInfo) throws Exception {
        // The context passed to initBle wins, and the stored application context is the fallback.
        Context ctx = context != null ? context : this.context;
        if (!BleUtil.isSupportBle(ctx)) {
            throw new Exception("not sopport ble");
        }
        // With Bluetooth off it opens ShadowBleActivity and returns false without storing the
        // product. initBle must be called again once Bluetooth is on, otherwise startConfig
        // throws.
        if (!BleUtil.isBleEnabled(ctx)) {
            Intent intent = new Intent(ctx, ShadowBleActivity.class);
            // Starting an activity from a non-activity context needs a new task.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
            return false;
        }
        ViseBluetooth.getInstance().init(ctx);
        this.product = data;
        this.discover = deviceDiscover;
        // Kept only for an Activity context and otherwise null; it goes into the BindBean of
        // startConfig.
        this.activity = ctx instanceof Activity ? (Activity) ctx : null;
        // The router is attached only when ssidInfo is an SSidInfoBean and data is not null; other
        // values are ignored.
        if (ssidInfo instanceof SSidInfoBean && data != null) {
            data.setRouter((SSidInfoBean) ssidInfo);
        }
        return true;
    }

    /** OnScanCallBack for BleWiFiImpl, which reports through IDeviceDiscover. */
    private final class ScanForward implements OnScanCallBack<DeviceProductBean>, IDeviceDiscover<DeviceProductBean> {
        @Override
        public void onStartScan() {
            if (discover != null) discover.onStartScan();
        }

        @Override
        public void onDiscover(DeviceProductBean... data) {
            if (discover != null) discover.onDiscover(data);
        }

        @Override
        public void onScanFailed(Throwable e) {
            if (discover != null) discover.onScanFailed(e);
        }

        @Override
        public void onScanFinish() {
            if (discover != null) discover.onScanFinish();
        }

        @Override
        public void onConnecting(ModuleType moduleType) {
            if (discover != null) discover.onConnecting(moduleType);
        }
    }

    @Override
    public void startConfig() throws Exception {
        // product is set only by an initBle that returned true.
        if (product == null) {
            throw new Exception("initBle must succeed before startConfig");
        }
        final ScanForward forward = new ScanForward();
        // The listener hears that scanning started before the scan is subscribed.
        forward.onStartScan();
        scanSubscription = impl.startScan(new BindBean<>(activity, product), forward)
                .subscribe(new Action1<DeviceProductBean>() {
                    @Override
                    public void call(DeviceProductBean bean) {
                        // Emitted beans are only logged; the listener hears of devices only
                        // through forward.
                        Logc.debug("ble+wifi scanning for " + bean.getProductName());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error of the scan stream reaches the listener as a scan failure.
                        forward.onScanFailed(throwable);
                    }
                });
    }

    @Override
    public void connect(final IBindStatusCallback<DeviceProductBean> callback, DeviceProductBean deviceBean) {
        if (discover != null) {
            // The listener is told a BLE connection is under way before the bind starts.
            discover.onConnecting(ModuleType.BLE);
        }
        bindSubscription = impl.startBind(deviceBean, new OnBindCallBack<DeviceProductBean>() {
            @Override
            public boolean onSucess(DeviceProductBean object) {
                // Each outcome goes to the caller's callback, and both methods return true to
                // BleWiFiImpl.
                callback.onSucess(object);
                return true;
            }

            @Override
            public boolean onFailed(DeviceProductBean object, Throwable e) {
                callback.onFailed(e);
                return true;
            }
        }).subscribe(new Action1<DeviceProductBean>() {
            // Emitted values are ignored; results reach the caller through the OnBindCallBack
            // above.
            @Override
            public void call(DeviceProductBean bean) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An error of the bind stream also reaches callback.onFailed.
                callback.onFailed(throwable);
            }
        });
    }

    @Override
    public void stopConfig() {
        // The null checks let stopConfig run when nothing was started, and clearing the fields
        // makes a second call skip them.
        if (scanSubscription != null) {
            scanSubscription.unsubscribe();
            scanSubscription = null;
        }
        if (bindSubscription != null) {
            bindSubscription.unsubscribe();
            bindSubscription = null;
        }
        // BleWiFiImpl is told to stop scanning and binding even when no subscription was held.
        impl.stopScan();
        impl.stopBind();
    }
}
