/*
 * Holds one broadcast receiver for connectivity changes, registered on the application context;
 * its onReceive posts whether the device is connected to the RxBus. register and release are
 * synchronized and paired: register does nothing while a receiver exists, and release clears both
 * fields so that register can run again.
 */
package com.calsalio.basic.base.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.NetworkUtil;

/**
 * Watches connectivity and posts the new state (Boolean: connected) on the RxBus under
 * {@link #EVENT_NETWORK_CHANGED}.
 */
public class InternetManager {

    public static final String EVENT_NETWORK_CHANGED = "network_changed";

    private static volatile InternetManager instance;

    private Context context;
    private BroadcastReceiver receiver;

    public static InternetManager getInstnce() {
        if (instance == null) {
            synchronized (InternetManager.class) {
                if (instance == null) {
                    instance = new InternetManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts watching (once).
     */
    public synchronized void register(Context context) {
        if (receiver != null || context == null) {
            return;
        }
        // The application context outlives activities, so the receiver isn't tied to the caller's
        // lifetime; the caller's own context is used only when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Subscribers to EVENT_NETWORK_CHANGED receive a Boolean, so their actions should
                // take Boolean; an action that can't take it skips the event in RxBus.
                RxBus.getInstance().post(EVENT_NETWORK_CHANGED, NetworkUtil.isConnected(c));
            }
        };
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Stops watching.
     */
    public synchronized void release() {
        if (receiver != null && context != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered; the fields are cleared either way.
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // was not registered
            }
        }
        receiver = null;
        context = null;
    }
}
