// Stand-in for Espressif EspTouch v4 (com.espressif.iot.esptouchv4.util.EspNetUtil, obfuscated):
// d = the first non-loopback IPv4 address of this machine, e = the address on the connected Wi-Fi,
// f = the connected BSSID, g = the connected SSID.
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

    public static InetAddress d() {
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

    public static InetAddress e(Context context) {
        return com.espressif.iot.esptouch.util.EspNetUtil.getLocalInetAddress(context);
    }

    public static String f(Context context) {
        return com.espressif.iot.esptouch.util.EspNetUtil.getWifiConnectedBssid(context);
    }

    public static String g(Context context) {
        return com.espressif.iot.esptouch.util.EspNetUtil.getWifiConnectedSsid(context);
    }
}
