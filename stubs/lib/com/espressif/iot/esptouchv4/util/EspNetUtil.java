// Stand-in for Espressif EspTouch v4 (com.espressif.iot.esptouchv4.util.EspNetUtil): this machine's first
// non-loopback IPv4 address, and the connected Wi-Fi's address, BSSID and SSID.
package com.espressif.iot.esptouchv4.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class EspNetUtil {
    private EspNetUtil() {
    }

    public static InetAddress getFirstIpv4Address() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address;
                    }
                }
            }
            return InetAddress.getLoopbackAddress();
        } catch (SocketException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    public static InetAddress getLocalInetAddress(Context context) {
        return com.espressif.iot.esptouch.util.EspNetUtil.getLocalInetAddress(context);
    }

    public static String getWifiConnectedBssid(Context context) {
        return com.espressif.iot.esptouch.util.EspNetUtil.getWifiConnectedBssid(context);
    }

    public static String getWifiConnectedSsid(Context context) {
        return com.espressif.iot.esptouch.util.EspNetUtil.getWifiConnectedSsid(context);
    }
}
