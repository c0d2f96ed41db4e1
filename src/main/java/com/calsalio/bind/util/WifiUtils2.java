/*
 * Wraps Android Wi-Fi and connectivity queries and Wi-Fi radio control. The static methods fetch a
 * system service from the given context on each call and turn a missing service or missing info
 * into an empty string, null or false. The instance methods share a WifiManager obtained once in
 * the constructor to toggle the radio, filter scan results and bucket signal strength. The two
 * band helpers classify a frequency given in MHz.
 */
package com.calsalio.bind.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiUtils2 {

    private WifiManager wifiManager;
    private static WifiUtils2 instance;

    public WifiUtils2(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 通过系统接口获取到 当前连接Wifi的 SSID。
     *
     * @param ctx Context must not be null.
     * @return 当前连接Wifi的SSID
     */
    @SuppressLint("MissingPermission")
    public static String getSsid(Context ctx) {
        // A missing manager, missing info, a null SSID and the placeholder "<unknown ssid>" each
        // collapse to an empty string.
        WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return "";
        }
        WifiInfo wifiInfo = manager.getConnectionInfo();
        if (wifiInfo == null) {
            return "";
        }
        if (wifiInfo.getSSID() == null) {
            return "";
        }
        String ssid = wifiInfo.getSSID();
        // API 16 以上 且 SSID 不为空
        if ("<unknown ssid>".equals(ssid)) {
            return "";
        }
        // Quoted names are unwrapped, so "\"Home\"" becomes Home and "\"\"" becomes an empty
        // string; the length check of 2 keeps substring in range. Unquoted values, and any value
        // on SDK 16 or lower, are returned unchanged.
        if (Build.VERSION.SDK_INT > 16 && !TextUtils.isEmpty(ssid)
                && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            //去掉首尾引号
            ssid = ssid.substring(1, ssid.length() - 1);
            return ssid;
        }
        return ssid;
    }

    /**
     * 获取当前WiFi连接信息
     */
    @SuppressLint("MissingPermission")
    public static WifiInfo getConnectionInfo(Context ctx) {
        WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // Without a WifiManager this returns null, unlike getSsid, which returns an empty string.
        if (manager == null) {
            return null;
        }
        WifiInfo wifiInfo = manager.getConnectionInfo();
        return wifiInfo;
    }

    @SuppressLint("MissingPermission")
    public static String getBssid(Context ctx) {
        WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            WifiInfo info = manager.getConnectionInfo();
            if (info != null) {
                // An empty or null BSSID falls back to the connection's MAC address; the empty
                // string is returned only when the manager or the info is missing.
                if (TextUtils.isEmpty(info.getBSSID())) {
                    return info.getMacAddress();
                } else {
                    return info.getBSSID();
                }
            }
        }
        return "";
    }


    /** Whether the phone has a connected default network (Wi-Fi or mobile). */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // True for any connected active network, Wi-Fi or mobile; isWifiConnected instead asks
        // about the Wi-Fi network specifically.
        return ni != null && ni.isConnected();
    }

    /**
     * Return whether wifi is connected.
     *
     * @param context The context.
     * @return {@code true}: connected<br>{@code false}: disconnected
     */
    public static boolean isWifiConnected(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks up the Wi-Fi network by type, whether or not it is the active default network.
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return ni.isConnected();
    }

    public void disableWifi() {
        // The current state is checked first, so setWifiEnabled is called only when it would
        // change something; enableWifi follows the same rule.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public void enableWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }


    public List<ScanResult> getValidScanResults() {

        List<ScanResult> resultList = new ArrayList<ScanResult>();

        List<ScanResult> scanResultList = wifiManager.getScanResults();

        // A null or empty scan list yields a new empty list rather than null.
        if (scanResultList != null && scanResultList.size() > 0) {
            for (int i = 0; i < scanResultList.size(); i++) {
                ScanResult result = scanResultList.get(i);
                // Drops null entries and networks whose SSID is empty.
                if (result != null && !TextUtils.isEmpty(result.SSID)) {
                    resultList.add(result);
                }
            }
        }

        return resultList;
    }

    public int getSignalLevel(int rssi) {
        // Integer.MAX_VALUE is treated as no reading and maps to -1.
        if (rssi == Integer.MAX_VALUE) {
            return -1;
        }
        // Buckets the RSSI into 4 levels, 0 to 3, where stronger signals give higher levels.
        return WifiManager.calculateSignalLevel(rssi, 4);
    }

    public static boolean is24GHz(int frequency) {
        // Both bounds are exclusive: 2412 counts as 2.4 GHz, while 2400 and 2500 do not.
        return frequency > 2400 && frequency < 2500;
    }

    public static boolean is5GHz(int frequency) {
        // Exclusive range: 5180 counts, while 4900 and 5900 do not.
        return frequency > 4900 && frequency < 5900;
    }
}
