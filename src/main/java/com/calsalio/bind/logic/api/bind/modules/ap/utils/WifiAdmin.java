/*
 * Thin wrapper over one WifiManager for the AP bind. Every method tolerates a missing Wi-Fi
 * service by returning an empty list, false or -1. WifiUtils builds one from its own manager and
 * delegates to it.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds Wi-Fi networks to the phone's saved configurations and connects to one by network id.
 */
public class WifiAdmin {

    private final WifiManager wifiManager;
    /**
     * The list from the last getConfiguration call.
     */
    private List<WifiConfiguration> configurations = new ArrayList<>();

    public WifiAdmin(Context context) {
        this((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

    public WifiAdmin(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /** Reloads the saved configurations. */
    public List<WifiConfiguration> getConfiguration() {
        List<WifiConfiguration> list = wifiManager == null ? null : wifiManager.getConfiguredNetworks();
        configurations = list == null ? new ArrayList<WifiConfiguration>() : list;
        return configurations;
    }

    /** Connects to the saved network with this id; false when there is none. */
    public boolean ConnectWifi(int netId) {
        // Negative ids, such as the -1 from a failed add, are rejected before calling the system.
        if (wifiManager == null || netId < 0) {
            return false;
        }
        // The && makes reconnect run only when enabling succeeded.
        return wifiManager.enableNetwork(netId, true) && wifiManager.reconnect();
    }

    /**
     * Adds ssid (found in the scan list) with the password as a WPA (or open, when the password is
     * empty) network; returns its network id or -1.
     */
    public int addWifiConfig(List<ScanResult> scanResults, String ssid, String pwd) {
        if (wifiManager == null || ssid == null) {
            return -1;
        }
        // A null list skips the check, and so does an empty one. Example: ssid "Home" with a scan
        // list holding only "Guest" returns -1.
        if (scanResults != null) {
            boolean seen = false;
            for (ScanResult r : scanResults) {
                if (ssid.equals(r.SSID)) {
                    seen = true;
                    break;
                }
            }
            if (!seen && !scanResults.isEmpty()) {
                return -1;
            }
        }
        // addNetwork returns -1 when the system refuses the configuration, and that value is
        // passed through.
        WifiConfiguration config = WifiUtils.createConfig(ssid, pwd);
        return wifiManager.addNetwork(config);
    }
}
