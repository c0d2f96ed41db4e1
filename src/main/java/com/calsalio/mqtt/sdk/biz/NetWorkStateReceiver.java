/*
 * Tells the MQTT layer and the rest of the app about connectivity on each broadcast. The active
 * network decides the connected flag. A reconnect is asked for only when the network is up but the
 * MQTT manager reports it is not connected. The flag is then posted on every broadcast, including
 * repeats of the same state.
 */
package com.calsalio.mqtt.sdk.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calsalio.basic.base.RxManage;

/**
 * Watches connectivity changes: when a network is available again the MQTT channel is asked to
 * reconnect at once, and every change is posted to RxManage under "MQTT_NETWORK_CHANGE" (the H5
 * control pages pass it on to the panel) with true for connected, false for no network.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    public static final String EVENT_NETWORK_CHANGE = "MQTT_NETWORK_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = false;
        // A null ConnectivityManager leaves connected false, so listeners are told there is no
        // network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            connected = info != null && info.isConnected();
        }
        // Checking isConnected first keeps repeated broadcasts from restarting a channel that is
        // already up.
        if (connected && !DeviceIotMqttManager.getInstance().isConnected()) {
            DeviceIotMqttManager.getInstance().reconnect();
        }
        RxManage.getInstance().post(EVENT_NETWORK_CHANGE, connected);
    }
}
