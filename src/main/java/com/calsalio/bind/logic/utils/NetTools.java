/*
 * Finds the first network with Wi-Fi transport and binds the whole process to it, so that sockets
 * and requests opened afterwards use that network. Below Android 6.0 (API 23), where
 * bindProcessToNetwork first exists, nothing is done and false is returned.
 */
package com.calsalio.bind.logic.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.calsalio.module.util.Logc;

/**
 * Network routing during AP binding: a device hotspot has no internet, so Android would send the
 * app's traffic over mobile data. Binding the process to the Wi-Fi network keeps requests to the
 * device on the hotspot; without Wi-Fi the binding is released so mobile data is used again.
 */
public class NetTools {

    /** @return true when the process now uses the Wi-Fi network */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean supportWiFiOrMobile(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network wifi = null;
        // The first Wi-Fi network found is taken, so if there are several, the order from
        // getAllNetworks decides which one.
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                wifi = network;
                break;
            }
        }
        // When no Wi-Fi was found this passes null, which clears any earlier binding; the method
        // then returns false even though the call succeeded.
        boolean bound = cm.bindProcessToNetwork(wifi);
        Logc.debug("NetTools.supportWiFiOrMobile wifi=" + wifi + " bound=" + bound);
        return wifi != null && bound;
    }
}
