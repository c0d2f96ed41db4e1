/*
 * Finds the phone's IPv4 address, first from WifiManager and, when that yields nothing, by walking
 * the network interfaces. It also formats raw addresses as dotted text. The three public getters
 * that take a Context all end in getIpAddress, so they return the same value.
 */
package com.calsalio.udp.core.Utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Address helpers: the phone's IPv4 address on Wi-Fi (or any interface), and conversions.
 */
public final class IpUtils {

    private IpUtils() {
    }

    /** Four bytes in network order as dotted text; null unless exactly four bytes. */
    public static String bytesToIp(byte[] ip) {
        if (ip == null || ip.length != 4) {
            return null;
        }
        // & 0xff turns each signed byte into 0 to 255, so byte -64 prints as 192 rather than -64.
        return (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[3] & 0xff);
    }

    /** WifiManager's little-endian int address as dotted text. */
    public static String intToIp(int ip) {
        // The lowest byte comes first, so 0x04030201 prints as 1.2.3.4.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    /** The Wi-Fi address, or the first non-loopback IPv4 address when Wi-Fi reports none. */
    public static String getIpAddress(Context context) {
        String ip = getWifiIp(context);
        // Returns null only when neither source gives an address.
        return ip != null ? ip : getLocalIpAddress();
    }

    public static String getLocalIp(Context context) {
        return getIpAddress(context);
    }

    public static String getLocalIpAddress(Context context) {
        return getIpAddress(context);
    }

    /** First non-loopback IPv4 address of an interface that is up; null when none. */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                // Skips interfaces that are down and loopback ones. Interfaces come in the order
                // getNetworkInterfaces gives, so with several active links the first IPv4 address
                // found may belong to a link other than Wi-Fi.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                Enumeration<InetAddress> addrs = ni.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress a = addrs.nextElement();
                    // IPv6 addresses are skipped.
                    if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure of the interface walk, such as a SocketException, is printed, and the
            // method returns null.
            e.printStackTrace();
        }
        return null;
    }

    private static String getWifiIp(Context context) {
        if (context == null) {
            return null;
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                return null;
            }
            WifiInfo info = wm.getConnectionInfo();
            // An address of 0 means WifiManager reports none, for example when Wi-Fi is not
            // connected, and the caller then falls back to the interface walk.
            if (info == null || info.getIpAddress() == 0) {
                return null;
            }
            return intToIp(info.getIpAddress());
        } catch (Exception e) {
            // Any failure here, such as a SecurityException, returns null so the caller falls
            // back.
            return null;
        }
    }
}
