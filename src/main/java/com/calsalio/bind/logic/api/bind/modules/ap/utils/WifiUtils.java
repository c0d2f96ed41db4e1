/*
 * Wraps one WifiManager taken from the application context and shares it with a WifiAdmin, to
 * which AddWifiConfig and ConnectWifi delegate. The static createConfig builds every
 * WifiConfiguration used by WifiAdmin, WiFiConnTool, WifiAutoConnectManager, WifiConnector and
 * this class. IsConfiguration reads the list cached by the last getConfiguration or
 * getWifiConfiguration1 call, so it sees an empty list until one of them has run.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi as the AP bind uses it: switch on, scan, read the current SSID, add a network,
 * connect to a saved network, forget one.
 */
public class WifiUtils {

    private final Context context;
    private final WifiManager wifiManager;
    private final WifiAdmin wifiAdmin;
    /**
     * Cache filled by getConfiguration and read by IsConfiguration and getWifiConfiguration1.
     */
    private List<WifiConfiguration> configurations = new ArrayList<>();

    public WifiUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.wifiAdmin = new WifiAdmin(wifiManager);
    }

    /** SSID of the network the phone is on, without quotes; "" when none. */
    public static String getSSid(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The platform reports "<unknown ssid>" when the SSID is not known, for example with no
        // connection, and it maps to "".
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        // Example: "\"Home\"" becomes Home. The length check keeps a lone quote character from
        // reaching substring(1, 0), which would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * SSID and key are wrapped in quotes, the form WifiConfiguration uses for string values. A
     * null or empty pwd gives key management NONE, an open network. Otherwise WPA-PSK is set with
     * both RSN and WPA protocols allowed. Example: createConfig("Home", "abc") sets SSID
     * "\"Home\"" and preSharedKey "\"abc\"".
     */
    static WifiConfiguration createConfig(String ssid, String pwd) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(pwd)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        }
        config.status = WifiConfiguration.Status.ENABLED;
        return config;
    }

    public WifiManager getWiFiManager() {
        return wifiManager;
    }

    public WifiAdmin getWifiAdmin() {
        return wifiAdmin;
    }

    public void WifiOpen() {
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void WifiStartScan() {
        if (wifiManager != null) {
            wifiManager.startScan();
        }
    }

    public List<ScanResult> getScanResults() {
        List<ScanResult> list = wifiManager == null ? null : wifiManager.getScanResults();
        // Never returns null.
        return list == null ? new ArrayList<ScanResult>() : list;
    }

    /** Reloads the saved networks. */
    public List<WifiConfiguration> getConfiguration() {
        List<WifiConfiguration> list = wifiManager == null ? null : wifiManager.getConfiguredNetworks();
        configurations = list == null ? new ArrayList<WifiConfiguration>() : list;
        return configurations;
    }

    /** Network id of the saved network with this (quoted) SSID, or -1. */
    public int IsConfiguration(String quotedSsid) {
        // Expects the quoted form, for example "\"Home\"", and returns the first match.
        for (WifiConfiguration c : configurations) {
            if (c.SSID != null && c.SSID.equals(quotedSsid)) {
                return c.networkId;
            }
        }
        return -1;
    }

    /** The saved configuration with this (quoted) SSID, or null. */
    public WifiConfiguration getWifiConfiguration1(String quotedSsid) {
        // Reloads the cache before searching, unlike IsConfiguration.
        getConfiguration();
        for (WifiConfiguration c : configurations) {
            if (c.SSID != null && c.SSID.equals(quotedSsid)) {
                return c;
            }
        }
        return null;
    }

    /** Adds ssid/pwd as a saved network and connects to it; returns its network id or -1. */
    public int addNetwork(String ssid, String pwd) {
        if (wifiManager == null) {
            return -1;
        }
        int id = wifiManager.addNetwork(createConfig(ssid, pwd));
        if (id != -1) {
            // Enables the network, but does not call reconnect the way ConnectWifi does.
            wifiManager.enableNetwork(id, true);
        }
        return id;
    }

    /** Adds ssid (if it is in the scan list) as a saved network; returns its network id or -1. */
    public int AddWifiConfig(List<ScanResult> scanResults, String ssid, String pwd) {
        return wifiAdmin.addWifiConfig(scanResults, ssid, pwd);
    }

    public boolean ConnectWifi(int netId) {
        return wifiAdmin.ConnectWifi(netId);
    }

    public void disconnect(int netId) {
        // Negative ids are ignored. Otherwise the network is disabled and then the current
        // connection dropped.
        if (wifiManager != null && netId >= 0) {
            wifiManager.disableNetwork(netId);
            wifiManager.disconnect();
        }
    }

    public boolean removeNetWork(WifiConfiguration config) {
        if (wifiManager == null || config == null) {
            return false;
        }
        boolean ok = wifiManager.removeNetwork(config.networkId);
        // Returns the result of the removal whatever saveConfiguration does.
        wifiManager.saveConfiguration();
        return ok;
    }
}
