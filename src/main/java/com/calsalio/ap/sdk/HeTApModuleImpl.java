/*
 * Runs the HeT AP setup over UDP. prepareModule stores the bean and attaches the network API.
 * onDeviceIpReady builds the Wi-Fi info frame from the router settings, sends it to the device
 * port, reports message 23 and calls connectRouter without waiting for any reply. checkNetwork
 * reports 24 or -24 and returns the helper's verdict unchanged. matchDevice copies the device's
 * network identity into configBean and starts a single DeviceBinder, which release stops.
 * prepareModule must run before onDeviceIpReady, or onDeviceIpReady reports error 1.
 */
package com.calsalio.ap.sdk;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.calsalio.ap.sdk.base.BaseApModuleFactory;
import com.calsalio.module.api.DeviceBinder;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleUtil;
import com.calsalio.udp.core.UdpDataManager;

/**
 * HeT AP setup (module id 0x46): the phone joins the device hotspot, sends the router's Wi-Fi
 * settings to the device over UDP (the HeT Wi-Fi info frame), rejoins the router and then binds the
 * device once it answers there.
 */
public class HeTApModuleImpl extends BaseApModuleFactory {
    /**
     * HeTApHttpImpl reuses this flow under module id 0x47.
     */
    public static final int HET_AP_MODULE_ID = 0x46;
    /** Device id field of the Wi-Fi info frame: 8 bytes. */
    private static final String FRAME_DEVICE_ID = "HETAPCFG";

    private ModuleBean configBean;
    private DeviceBinder bindChecker;

    @Override
    public int getModuleId() {
        return HET_AP_MODULE_ID;
    }

    @Override
    public int getConfigType() {
        return 0;
    }

    @Override
    public int encode(short data) {
        // Returns 0 for every input.
        return 0;
    }

    @Override
    protected ModuleBean buildApModuleBean(ModuleBean moduleBean, ScanResult result) {
        // Returns the bean unchanged; the scan result is not read.
        return moduleBean;
    }

    @Override
    protected void prepareModule(ModuleBean module) {
        this.configBean = module;
        // The API is attached only when moduleApi implements NetWorkApi; otherwise the bean keeps
        // whatever it already had.
        if (moduleApi instanceof NetWorkApi) {
            module.setNetWorkApi((NetWorkApi) moduleApi);
        }
    }

    /** Sends the router settings to the device at its hotspot address, then rejoins the router. */
    @Override
    protected void onDeviceIpReady(String deviceIp) {
        WiFiBean router = configBean != null ? configBean.getRouterWiFi() : null;
        // When the router settings or the address is missing, the method reports error 1 and
        // stops. connectRouter is not called, so the phone is not sent back to the router.
        if (router == null || TextUtils.isEmpty(router.getSsid()) || TextUtils.isEmpty(deviceIp)) {
            Logc.error("HeTApModuleImpl: no router Wi-Fi or device address");
            if (onModuleRegisterListener != null) {
                onModuleRegisterListener.onError(1, new IllegalStateException("no router wifi or device ip"));
            }
            return;
        }
        // The frame's low nibble carries the scanned security mode; the high nibble says whether
        // a password follows.
        byte secType = (byte) (TextUtils.isEmpty(router.getPassword()) ? 0 : 1);
        // The frame carries the password as given. secType is 1 for a non-empty password and 0 for
        // an empty or null one.
        byte[] frame = ModuleUtil.buildFrame(activity, null, (short) 0, FRAME_DEVICE_ID,
                router.getSsid(), router.getPassword(), secType);
        // Without a UDP API the frame is not sent, but message 23 and the router rejoin still
        // follow.
        if (socketUdpApi != null) {
            socketUdpApi.onData(deviceIp, UdpDataManager.DEVICE_PORT, frame);
        }
        if (onModuleRegisterListener != null) {
            onModuleRegisterListener.onMessage(23, "send router info...");
        }
        // The router rejoin starts right after the send; no acknowledgement from the device is
        // awaited.
        connectRouter();
    }

    @Override
    public boolean checkNetwork(Context context, String inet, boolean bOk) {
        if (onModuleRegisterListener != null) {
            // Reports 24 on success and -24 on failure, and returns bOk as is, so this module adds
            // no checks of its own.
            onModuleRegisterListener.onMessage(bOk ? 24 : -24, bOk ? "router joined" : "router not joined");
        }
        return bOk;
    }

    /** The device answered on the router network: register and bind it. */
    @Override
    protected boolean matchDevice(Object obj) {
        // Returns false for anything that is not a ModuleBean, and for every call made before
        // prepareModule.
        if (obj instanceof ModuleBean && configBean != null) {
            ModuleBean module = (ModuleBean) obj;
            configBean.setIp(module.getIp());
            configBean.setPort(module.getPort());
            configBean.setDevMacAddr(module.getDevMacAddr());
            configBean.setProtocolHead(module.getProtocolHead());
            configBean.setProtocolVersion(module.getProtocolVersion());
            // Only the first match starts registration. Later matches just refresh configBean's
            // fields.
            if (onModuleRegisterListener != null && bindChecker == null) {
                bindChecker = new DeviceBinder(onModuleRegisterListener, httpApi, socketUdpApi);
                bindChecker.register(configBean);
            }
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        // Clearing the field lets a later match start a new binder.
        if (bindChecker != null) {
            bindChecker.stop();
            bindChecker = null;
        }
    }
}
