/*
 * Singleton that checks connectivity through the ConnectivityManager of CommonConfig's context. It
 * returns false whenever the context, the service or an active network is missing.
 */
package com.tortanex.core.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tortanex.core.CommonConfig;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the active network is connected; false without one (or without a context)
     */
    @SuppressWarnings("deprecation")
    public boolean isNetworkAvailable() {
        Context context = CommonConfig.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // getActiveNetworkInfo is deprecated on newer API levels, hence the suppression; a null
        // result means there is no default network.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
