/*
 * Answers connectivity questions from the ConnectivityManager's active network, and finds the
 * device's IPv4 address by walking the network interfaces. The three checks share activeInfo,
 * which returns null for a null context or a missing service so that each check answers false.
 * They differ only in which network state counts.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state of the device.
 */
public class NetworkUtil {

    /**
     * Null covers no context, no connectivity service and no active network alike.
     */
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * @return true when a network is connected or connecting
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        // Connecting counts as available, so this can be true before traffic can flow; isConnected
        // is the stricter test.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * @return true when a network is connected
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return true when the connected network is Wi-Fi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        // Mobile data, Ethernet or any other type gives false even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return the device's first non-loopback IPv4 address, or "" when it has none
     */
    public static String getNetIp() {
        try {
            // Interfaces are tried in the order the system lists them, and the first IPv4 address
            // on an interface that is up and not loopback wins. IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // No interfaces readable.
        }
        // Reached when no address qualifies or when reading the interfaces threw.
        return "";
    }
}
