/*
 * Adapts the configuration manager to the module factory: it reports a fixed module id and command
 * mapping, and connectWifi starts a task that stopConfig can stop.
 */
package com.espressif.iot.esptouch;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.espressif.iot.esptouchv4.util.EspNetUtil;
import com.calsalio.module.impl.SmartLinkModuleFactory;

public class EsptouchModuleV4Impl extends SmartLinkModuleFactory {
    private static final String TAG = "uu.HeTSmartlink";

    EsptouchManager manager;

    public EsptouchModuleV4Impl() {
    }

    /**
     * The context is not used.
     */
    public EsptouchModuleV4Impl(Context context) {
        this();
    }

    @Override
    public int encode(short cmd) {
        if (cmd == 1024) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getModuleId() {
        return 7;
    }

    @Override
    public void connectWifi(Activity activity, String ssid, String password) throws Exception {
        // The SSID, BSSID and local IP of the connected network are read from the device. The
        // caller's ssid then replaces the connected SSID through setSsid, so only the BSSID and
        // the IP come from the device.
        String ssid2 = EspNetUtil.getWifiConnectedSsid(activity);
        String bssid = EspNetUtil.getWifiConnectedBssid(activity);
        // Throws if EspNetUtil.getLocalInetAddress returns null; the method declares Exception to the
        // caller.
        String ipAddress = EspNetUtil.getLocalInetAddress(activity).getHostAddress();
        System.out.println("### " + ssid2 + " " + bssid + " " + ipAddress);
        manager = new EsptouchManager(ssid2, bssid, ipAddress);
        manager.setSsid(ssid);
        manager.setApPassword(password);
        Log.i(TAG, "uu## EsptouchModuleV4Impl.startConfig ssid=" + ssid);
        manager.start5();
    }

    @Override
    public void stopConfig() {
        // Null until connectWifi gets far enough to build a manager; each call to connectWifi
        // replaces it.
        if (manager != null) {
            manager.stop();
        }
    }
}
