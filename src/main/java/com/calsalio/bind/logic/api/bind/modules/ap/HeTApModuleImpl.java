/*
 * Runs the HET variant of access-point configuration through an ApConnUtil instance. init must
 * come first: it stores the device and the listener, registers this object with ModuleManager for
 * UDP replies, and configures the tool. Each startConfig makes a new eight-character random code,
 * gives it to the tool, clears earlier results and scans, and found devices flow to the listener.
 * UDP replies in onResult go to the tool and update the device's MAC. When the tool calls
 * onComplete, the code becomes the device's bind code and ModuleManager checks the bind state.
 */
package com.calsalio.bind.logic.api.bind.modules.ap;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.type.ApModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.ModuleId;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.msg.MessgeModel;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.ApConnUtil;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.smartlink.callback.OnDeviceRecvSsidListener;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.Hashtable;

/**
 * Description: HET AP模块配网
 */
public class HeTApModuleImpl implements ApModuleFactory<DeviceProductBean>, ApCallBack<DeviceProductBean>, OnDeviceRecvSsidListener<UdpDeviceDataBean> {
    /**
     * ap方式
     */
    protected ApConnUtil apTool;
    private DeviceProductBean device;
    private SSidInfoBean sSidInfoBean;
    private IDeviceDiscover<DeviceProductBean> onDiscovercallback;
    /**
     * Code made by the latest startConfig. It is null until the first call, and then onComplete
     * leaves the device's bind code unchanged.
     */
    private String randomString = null;
    /**
     * Found devices keyed by upper-case MAC. The table is cleared at each startConfig, so one
     * scan's results do not carry into the next.
     */
    private Hashtable<String, DeviceProductBean> discoverHashtable = new Hashtable<>();


    /**
     * Equal in value to ModuleId.HET_AP_MODULEID (0x46), which getModuleId returns.
     */
    public static final int HET_AP_MODULEID = 70;

    public HeTApModuleImpl() {
    }

    public HeTApModuleImpl(Context iContext) {
    }

    /**
     * Appends the customer id in hex padded to four digits, then the device type in hex padded to
     * two. Example: filter "AP_" with customerId 26 gives "1a", padded to "001a", and deviceTypeId
     * 5 gives "05", so the result is "AP_001a05". Hex strings that already have the full width or
     * more are appended unchanged, and negative values give eight digits.
     */
    private String getFilter(String filter, int customerId, int deviceTypeId) {
        String device_type;
        StringBuilder stringBuilder = new StringBuilder(filter);
        device_type = Integer.toHexString(customerId);
        if (device_type.length() <= 1) {
            stringBuilder.append("000");
        } else if (device_type.length() == 2) {
            stringBuilder.append("00");
        } else if (device_type.length() == 3) {
            stringBuilder.append("0");
        }
        stringBuilder.append(device_type);
        device_type = Integer.toHexString(deviceTypeId);
        if (device_type.length() <= 1) {
            stringBuilder.append("0");
        }
        stringBuilder.append(device_type);
        return stringBuilder.toString();
    }


    public static HeTApModuleImpl initialize() {
        return new HeTApModuleImpl();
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
        if (discoverHashtable == null || discoverHashtable.size() <= 0) {
            return;
        }
        int size = discoverHashtable.size();
        DeviceProductBean[] devices = new DeviceProductBean[size];
        // The listener gets a snapshot of every device found in this scan, not only the new one.
        discoverHashtable.values().toArray(devices);
        if (size > 0 && onDiscovercallback != null) {
            Logc.print("[" + Thread.currentThread().getName() + "] HeTApModuleImpl.notifyDevice:");
            onDiscovercallback.onDiscover(devices);
        } else {
            notifyBleScanFailed(new Exception("Ap devices.length <= 0 or onDiscovercallback is null"));
        }

    }

    @Override
    public void onComplete() {
        // Stores the code given to the tool in startConfig as the device's bind code, before the
        // bind-state check.
        if (randomString != null) {
            device.setBindCode(randomString);
        }
        Logc.printRecord("uu =====HeTApModuleImpl=onComplete " + randomString);
        ModuleManager.getInstance().forApToCheckBindState(device);
    }

    @Override
    public void onConnecting(MessgeModel messgeModel) {
        if (onDiscovercallback != null) {
            onDiscovercallback.onConnecting(ModuleType.AP);
        }
    }

    @Override
    public void onFailed(String msg) {
        Logc.print("======HeTApModuleImpl  onFailed " + msg);
        notifyBleScanFailed(new Exception(msg));
    }

    @Override
    public void release() {
        Logc.logByTag(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu HeTApModuleImpl.release");
        // Allows a call before init, when apTool is still null.
        if (apTool != null) {
            apTool.release();
        }
    }

    @Override
    public void startConfig() throws Exception {
        Log.i("HeTApModuleImpl", "uu## HeTApModuleImpl.startConfig");
        // Each run gets a fresh code. It is set on the tool before the scan starts and later
        // copied into the device by onComplete.
        randomString = Utils.getEightRandomString();
        Logc.print("===生成绑定随机码：" + randomString);
        apTool.setRandom(randomString);
        // Clearing here keeps devices from a previous scan out of this run's results.
        discoverHashtable.clear();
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
        this.device = bean;
        this.onDiscovercallback = onDiscovercallback;
        String filter = device.getRadioCastName();
        apTool = new ApConnUtil(mContext);
        // Registers this object so that UDP replies reach onResult.
        ModuleManager.getInstance().setOnDeviceRecvSsidListener(this);
        if (filter != null) {
            apTool.setFilter(filter);
        }
        apTool.setDevice(this.device);
        apTool.setApCallBack(this);
        // Only an SSidInfoBean supplies router credentials. Any other object is ignored.
        if (object != null && object instanceof SSidInfoBean) {
            sSidInfoBean = (SSidInfoBean) object;
            apTool.setMainSsisPassword(sSidInfoBean.getPass());
            apTool.setmRouterSsid(sSidInfoBean.getSsid());
        }

        apTool.init();
        return false;
    }


    @Override
    public void onResult(UdpDeviceDataBean result) {
        if (apTool != null) {
            // Hands the UDP reply to the tool, then records the replying device's MAC on the
            // configured device, which onComplete later passes to the bind-state check.
            apTool.recv8200(result);

            if (device != null)
                device.setDeviceMacAddr(result.getDeviceMac());
        }
    }

    @Override
    public void onScanResult(DeviceProductBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getDeviceMacAddr())) {
            return;
        }
        // Example: aa:bb:cc and AA:BB:CC collapse into one entry.
        discoverHashtable.put(bean.getDeviceMacAddr().toUpperCase(), bean);
        notifyDevice();

    }

    @Override
    public void switchRouter(IBindStatusCallback<DeviceProductBean> iBindStatusCallback, DeviceProductBean deviceProductBean) {
        if (deviceProductBean != null) {
            // If the chosen device carries a router with a non-empty SSID, that router overrides
            // the credentials from init.
            if (deviceProductBean.getRouter() != null && !TextUtils.isEmpty(deviceProductBean.getRouter().getSsid())) {
                Logc.logByTag(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu====switchRouter:" + deviceProductBean.getRouter().getSsid());
                apTool.setmRouterSsid(deviceProductBean.getRouter().getSsid());
                apTool.setMainSsisPassword(deviceProductBean.getRouter().getPass());
            }
        }
        // Unlike ApModuleImpl, this binds using the device's stored AP SSID rather than a scan
        // result.
        apTool.bind(deviceProductBean.getApSsid(), deviceProductBean.getApPassword());
    }

    @Override
    public int getModuleId() {
        return ModuleId.HET_AP_MODULEID;
    }


}
