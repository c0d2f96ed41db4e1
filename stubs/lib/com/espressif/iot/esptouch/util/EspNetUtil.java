// Stand-in for Espressif EspTouch (com.espressif.iot.esptouch.util.EspNetUtil): the connected Wi-Fi's SSID and
// BSSID and the phone's address on it.
package com.espressif.iot.esptouch.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class EspNetUtil {
    private EspNetUtil() {
    }

    private static WifiInfo connectionInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo();
    }

    /**
     * There is no connected-state check here, unlike EspTouch's version, which returns null when
     * Wi-Fi is not connected.
     */
    public static String getWifiConnectedSsid(Context context) {
        WifiInfo info = connectionInfo(context);
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getWifiConnectedBssid(Context context) {
        WifiInfo info = connectionInfo(context);
        return info == null ? null : info.getBSSID();
    }

    public static InetAddress getLocalInetAddress(Context context) {
        WifiInfo info = connectionInfo(context);
        int ip = info == null ? 0 : info.getIpAddress();
        byte[] bytes = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
