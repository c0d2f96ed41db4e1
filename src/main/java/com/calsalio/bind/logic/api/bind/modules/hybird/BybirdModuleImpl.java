/*
 * Puts a device on Wi-Fi by running SmartLink broadcast (EasyLinkManager) and soft-AP scanning
 * (ApConnUtil) side by side. init must run first: it builds the AP tool with a name filter and
 * registers this object with ModuleManager for UDP replies. startConfig then starts both paths
 * with a fresh random bind code. Each AP scan hit is stored by MAC and reported through
 * IDeviceDiscover, which also stops SmartLink and switches the module to AP mode. switchRouter and
 * onComplete then carry the bind on through the AP tool and ModuleManager.
 */
package com.calsalio.bind.logic.api.bind.modules.hybird;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.msg.MessgeModel;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.ApConnUtil;
import com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink.EasyLinkManager;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.smartlink.callback.OnResultListener;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.Hashtable;

/**
 * 功能描述：
 * <p>软AP和SmartLink共同配网的Hybird配网模块
 */

public class BybirdModuleImpl implements HybirdModuleFactory<DeviceProductBean>, ApCallBack<DeviceProductBean>, OnResultListener<UdpDeviceDataBean> {


    public static final int MODULEID_HYBIRD = 0x35;
    protected ApConnUtil apTool;
    /**
     * Set once AP discovery has reported devices and cleared by release; callers read it through
     * isAp.
     */
    protected boolean isAp = false;
    private Context context;//上下文
    private DeviceProductBean device;
    private String ssid;
    private String pass;
    private EasyLinkManager hetsmartlink;
    private SSidInfoBean sSidInfoBean;
    /**
     * Eight-character code made in start and handed to the AP tool, then stored as the device's
     * bind code in onComplete. It stays null until start runs.
     */
    private String randomString = null;//随机码
    /**
     * Found devices keyed by upper-cased MAC, so repeated hits for one device replace each other
     * instead of piling up.
     */
    private Hashtable<String, DeviceProductBean> discoverHashtable = new Hashtable<String, DeviceProductBean>();
    private IDeviceDiscover<DeviceProductBean> onDiscovercallback;

    public BybirdModuleImpl(Context context) {
        this.context = context;
        hetsmartlink = new EasyLinkManager(context);
    }


    /**
     * Appends the type and subtype in hex, each padded to at least two digits. With radio name
     * "abc", type 10 and subtype 31, the filter is "abc0a1f". Values above 255 give three or more
     * digits with no padding.
     */
    private String getFilter(String radioCastName, int deviceTypeId, int deviceSubtypeId) {

        StringBuilder builder = new StringBuilder(radioCastName);
        String stringType = Integer.toHexString(deviceTypeId);
        if (stringType.length() <= 1) {
            builder.append("0");
        }
        builder.append(stringType);
        stringType = Integer.toHexString(deviceSubtypeId);
        if (stringType.length() <= 1) {
            builder.append("0");
        }
        builder.append(stringType);
        String typeName = builder.toString();
        return typeName;
    }

    /**
     * 初始化Hybird模块
     *
     * @param context 上下文
     * @return 返回初始化的Hybird模块实例
     */
    public static BybirdModuleImpl initialize(Context context) {

        return new BybirdModuleImpl(context);
    }

    private void notifyBleScanFailed(final Throwable throwable) {
        if (onDiscovercallback != null) {
            onDiscovercallback.onScanFailed(throwable);
        }
    }


    /**
     * 通知附近可绑定的设备列表
     */
    private void notifyDevice() {
        // Stops only SmartLink; the AP tool keeps running for the bind that follows.
        stopConfig();
        isAp = true;
        if (discoverHashtable != null && discoverHashtable.size() > 0) {
            DeviceProductBean[] devices = new DeviceProductBean[discoverHashtable.size()];
            discoverHashtable.values().toArray(devices);

            // With a non-empty table, this fails the scan when no discover callback is set.
            if (devices.length <= 0 || onDiscovercallback == null) {
                notifyBleScanFailed(new Exception("Ap devices.length <= 0 or onDiscovercallback is null"));
                return;
            }
            System.out.println("BleDevice.scanSucess:" + discoverHashtable.toString());
            // Every new hit reports the whole table again, not just the new device.
            onDiscovercallback.onDiscover(devices);

        }
    }

    private void start() {

        if (hetsmartlink == null) {

            Logc.log("HeTSmartlinkImpl module init failed.");
            return;
        }

        // An empty password passes this check, because only null stops the start; the SSID is not
        // checked at all.
        if (pass == null) {
            Logc.log("WiFi's password is null");
            return;
        }
        Log.i("HeTSmartlinkImpl", "uu## HeTSmartlinkImpl.startConfig ssid=" + ssid);

        // apTool comes from init, so calling start before init fails on a null apTool. The random
        // code is set before scanning so the AP tool holds it for this run, and the table is
        // cleared so results from an earlier run are not reported again.
        hetsmartlink.startConfig();
        randomString = Utils.getEightRandomString();
        Logc.debug("===生成绑定随机码：" + randomString);
        apTool.setRandom(randomString);
        discoverHashtable.clear();
        apTool.scan();
        if(onDiscovercallback != null){
            onDiscovercallback.onStartScan();
        }
    }


    @Override
    public boolean isAp() {
        return isAp;
    }

    @Override
    public void onComplete() {

        // If start never ran, the code is null and the device keeps its existing bind code when
        // ModuleManager checks the bind state.
        if (randomString != null) {
            device.setBindCode(randomString);
        }
        Logc.debug("uu ======onComplete " + randomString);
        ModuleManager.getInstance().forApToCheckBindState(device);


    }

    @Override
    public void onConnecting(final MessgeModel msg) {
    }

    @Override
    public void onFailed(String msg) {
        Logc.debug("======BybirdModuleImpl  onFailed " + msg);
        notifyBleScanFailed(new Exception(msg));
    }

    @Override
    public void release() {
        // Releases SmartLink and then the AP tool, and resets isAp so the next run begins outside
        // AP mode.
        stopConfig();
        System.out.println("uu BybirdModuleImpl.release");

        if (apTool != null) {
            apTool.release();
        }
        isAp = false;
    }

    @Override
    public void setSSID(String ssid) {
        this.ssid = ssid;
        if (hetsmartlink != null) {
            hetsmartlink.setSsid(ssid);
        }
    }

    @Override
    public void setSSIDPassword(String password) {
        this.pass = password;
        if (hetsmartlink != null) {
            hetsmartlink.setPassword(password);
        }
    }

    @Override
    public void startConfig() throws Exception {
        start();
    }

    @Override
    public void stopConfig() {

        if (hetsmartlink != null) {
            hetsmartlink.release();
        }
    }

    @Override
    public boolean init(DeviceProductBean device, IDeviceDiscover<DeviceProductBean> onDiscover, Context context, Object object) throws Exception {

        // Replaces the context from the constructor, while the SmartLink manager keeps the context
        // it was built with.
        this.context = context;
        this.device = device;
        this.onDiscovercallback = onDiscover;
        String typeName = device.getRadioCastName();
        apTool = new ApConnUtil(context);

        ModuleManager.getInstance().setOnDeviceRecvSsidListener(this);

        String tmpStr = getFilter(typeName, device.getDeviceTypeId(), device.getDeviceSubtypeId());
        apTool.setFilter(tmpStr);
        apTool.setDevice(device);
        apTool.setApCallBack(this);
        // The extra object is used only when it is an SSidInfoBean, which gives the AP tool the
        // router SSID and password; any other object is ignored.
        if (object != null && object instanceof SSidInfoBean) {
            sSidInfoBean = (SSidInfoBean) object;
            apTool.setMainSsisPassword(sSidInfoBean.getPass());
            apTool.setmRouterSsid(sSidInfoBean.getSsid());
        }

        // Called after the filter, device and callback are set. init always returns false.
        apTool.init();
        return false;
    }


    @Override
    public void onResult(UdpDeviceDataBean data) {
        if (apTool != null) {
            // Forwards the UDP reply to the AP tool and records the reported MAC on the device
            // passed to init.
            apTool.recv8200(data);
            if (device != null) {
                device.setDeviceMacAddr(data.getDeviceMac());
            }
        }
    }

    @Override
    public void onScanResult(DeviceProductBean device) {

        if (device != null && !TextUtils.isEmpty(device.getDeviceMacAddr())) {
            discoverHashtable.put(device.getDeviceMacAddr().toUpperCase(), device);
            notifyDevice();
        }
    }

    @Override
    public void switchRouter(IBindStatusCallback<DeviceProductBean> callback, DeviceProductBean device) {
        // Router details on the device override those from init only when its SSID is non-empty.
        // The bind then joins the device's scanned AP using its AP password.
        if (device != null && device.getRouter() != null && !TextUtils.isEmpty(device.getRouter().getSsid())) {
            apTool.setmRouterSsid(device.getRouter().getSsid());
            apTool.setMainSsisPassword(device.getRouter().getPass());
        }
        apTool.bind(device.getScanResult().SSID, device.getApPassword());
    }

    @Override
    public int getModuleId() {
        return MODULEID_HYBIRD;
    }

}
