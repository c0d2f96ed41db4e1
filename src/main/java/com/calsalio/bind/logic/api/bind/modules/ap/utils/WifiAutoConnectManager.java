/*
 * Joins a network synchronously on the calling thread: switches Wi-Fi on, removes every saved
 * entry with the same SSID, adds a fresh configuration and enables it. WifiCipherType decides only
 * whether the password is used.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Connects to a Wi-Fi network (used to join a device's AP): removes an older saved configuration
 * of the SSID, adds the new one and enables it.
 */
public class WifiAutoConnectManager {

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    private final WifiManager wifiManager;

    public WifiAutoConnectManager(Context context) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    /** Connects to ssid; throws when the network cannot be added. */
    public void processConn(String ssid, String password, WifiCipherType type) throws Exception {
        if (wifiManager == null) {
            throw new Exception("no wifi service");
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        java.util.List<WifiConfiguration> saved = wifiManager.getConfiguredNetworks();
        if (saved != null) {
            for (WifiConfiguration c : saved) {
                // Saved SSIDs are quoted, so the name is quoted before comparing. Every match is
                // removed, leaving only the new entry.
                if (("\"" + ssid + "\"").equals(c.SSID)) {
                    wifiManager.removeNetwork(c.networkId);
                }
            }
        }
        // Example: NOPASS with password "secret" passes null, so createConfig builds an open
        // network. Every other type passes the password unchanged.
        String pwd = type == WifiCipherType.WIFICIPHER_NOPASS ? null : password;
        int id = wifiManager.addNetwork(WifiUtils.createConfig(ssid, pwd));
        if (id == -1) {
            throw new Exception("add network failed: " + ssid);
        }
        // The results of enabling and reconnecting are not checked; only a failed add throws.
        wifiManager.enableNetwork(id, true);
        wifiManager.reconnect();
    }
}
