/*
 * Runs access-point configuration for one product through a WiFiTools instance. init must come
 * first: it stores the device and the discovery listener, then creates the tool and sets its
 * broadcast-name filter and any router credentials before initializing it. startConfig begins a
 * scan, and the tool reports back through this object's ApCallBack methods. Each device found is
 * added to a table keyed by MAC, and the whole table is passed to the listener. switchRouter then
 * binds to the chosen device's access point.
 */
package com.calsalio.bind.logic.api.bind.modules.ap;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.type.ApModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.ModuleId;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.msg.MessgeModel;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WiFiTools;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;

import java.util.Hashtable;

/**
 * Description: AP模块配网
 */
public class ApModuleImpl implements ApModuleFactory<DeviceProductBean>, ApCallBack<DeviceProductBean> {
    /**
     * ap方式
     */
    protected WiFiTools apTool;
    private DeviceProductBean device;
    private Context context;
    private SSidInfoBean sSidInfoBean;
    private IDeviceDiscover<DeviceProductBean> onDiscovercallback;
    /**
     * Devices found, keyed by upper-case MAC so that a repeat report replaces the earlier entry.
     * Nothing in this class clears it, so entries persist across scans.
     */
    private Hashtable<String, DeviceProductBean> discoverHashtable = new Hashtable<>();

    public static ApModuleImpl initialize(Context context) {
        return new ApModuleImpl();
    }

    private void notifyBleScanFailed(Throwable throwable) {

        if (onDiscovercallback != null) {
            onDiscovercallback.onScanFailed(throwable);
        }
    }

    /**
     * 扫描结果回调
     */
    private void notifyDevice() {
        // If nothing has been found yet, there is nothing to report.
        if (discoverHashtable == null || discoverHashtable.size() <= 0) {
            return;
        }
        int size = discoverHashtable.size();
        DeviceProductBean[] devices = new DeviceProductBean[size];
        // Takes a snapshot of the table, so the listener gets every device found so far, not just
        // the new one.
        discoverHashtable.values().toArray(devices);
        if (size > 0 && onDiscovercallback != null) {
            System.out.println("BleDevice.scanSucess:" + discoverHashtable.toString());
            onDiscovercallback.onDiscover(devices);
        } else {
            notifyBleScanFailed(new Exception("Ap devices.length <= 0 or onDiscovercallback is null"));
        }

    }

    @Override
    public void onConnecting(MessgeModel messgeModel) {
        if (onDiscovercallback != null) {
            onDiscovercallback.onConnecting(ModuleType.AP);
        }
    }

    @Override
    public void onFailed(String msg) {
        Logc.printByTag(Logc.HetLogRecordTag.WIFI_EX_LOG, "======ApModuleImpl  onFailed " + msg);
        notifyBleScanFailed(new Exception(msg));
    }

    @Override
    public void release() {
        // apTool exists only after init, so release must follow init.
        apTool.release();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void startConfig() throws Exception {
        // Same precondition as release: init must already have created apTool.
        apTool.scan();
        if (onDiscovercallback != null) {
            onDiscovercallback.onStartScan();
        }
    }

    @Override
    public void stopConfig() {
        if (apTool != null) {
            apTool.stopScan();
        }
    }

    @Override
    public boolean init(DeviceProductBean bean, IDeviceDiscover<DeviceProductBean> onDiscovercallback, Context mContext, Object object) throws Exception {
        context = mContext;
        this.device = bean;
        this.onDiscovercallback = onDiscovercallback;
        // The product's broadcast name becomes the filter for access-point names during the scan.
        String filter = device.getRadioCastName();
        apTool = new WiFiTools(mContext);
        apTool.setFilter(filter);
        apTool.setDevice(bean);
        apTool.setApCallBack(this);
        // The extra object counts only when it is an SSidInfoBean. Its password and SSID become
        // the router credentials given to the tool.
        if (object != null && object instanceof SSidInfoBean) {
            sSidInfoBean = (SSidInfoBean) object;
            apTool.setMainSsisPassword(sSidInfoBean.getPass());
            apTool.setmRouterSsid(sSidInfoBean.getSsid());
        }
        apTool.init();
        // Returns false on every call.
        return false;
    }

    @Override
    public void onScanResult(DeviceProductBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getDeviceMacAddr())) {
            return;
        }
        // Example: reports for aa:bb:cc and AA:BB:CC share the key AA:BB:CC, so the listener sees
        // one device.
        discoverHashtable.put(bean.getDeviceMacAddr().toUpperCase(), bean);
        notifyDevice();
    }

    @Override
    public void switchRouter(IBindStatusCallback<DeviceProductBean> iBindStatusCallback, DeviceProductBean deviceProductBean) {
        if (deviceProductBean != null) {
            // If the chosen device carries a router with a non-empty SSID, that router's
            // credentials replace the ones set in init. Otherwise the init values stay.
            if (deviceProductBean.getRouter() != null && !TextUtils.isEmpty(deviceProductBean.getRouter().getSsid())) {
                apTool.setmRouterSsid(deviceProductBean.getRouter().getSsid());
                apTool.setMainSsisPassword(deviceProductBean.getRouter().getPass());

            }
        }
        // Binds using the SSID of the scan result stored on the device, together with the device's
        // AP password.
        apTool.bind(deviceProductBean.getScanResult().SSID, deviceProductBean.getApPassword());
    }

    @Override
    public int getModuleId() {
        return ModuleId.HOT_AP_DEV_ID;
    }
}
