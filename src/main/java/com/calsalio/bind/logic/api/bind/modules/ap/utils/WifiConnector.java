/*
 * Runs the same connect steps as WifiAutoConnectManager, but posted to a worker thread started on
 * first use, so conn returns at once. A true from conn only means the work was queued, and the
 * outcome is not reported. release quits the thread, and a later conn starts a new one.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Connects the phone to a given Wi-Fi network on a worker thread: switches Wi-Fi on, replaces any
 * saved configuration of the SSID and enables the new one.
 */
public class WifiConnector {

    /**
     * As in WifiAutoConnectManager, only WIFICIPHER_NOPASS changes behaviour, by dropping the
     * password.
     */
    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    private final WifiManager wifiManager;
    private HandlerThread thread;
    private Handler handler;

    public WifiConnector(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * Synchronized with release so concurrent callers share one thread and handler pair.
     */
    private synchronized Handler handler() {
        if (handler == null) {
            thread = new HandlerThread("WifiConnector");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    /** Starts connecting; false when there is no Wi-Fi service or no SSID. */
    public boolean conn(final String ssid, final String password, final WifiCipherType type) {
        if (wifiManager == null || ssid == null) {
            return false;
        }
        handler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. Several conn calls run one after another in the order
                // they were posted.
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                java.util.List<WifiConfiguration> saved = wifiManager.getConfiguredNetworks();
                if (saved != null) {
                    for (WifiConfiguration c : saved) {
                        if (("\"" + ssid + "\"").equals(c.SSID)) {
                            wifiManager.removeNetwork(c.networkId);
                        }
                    }
                }
                String pwd = type == WifiCipherType.WIFICIPHER_NOPASS ? null : password;
                int id = wifiManager.addNetwork(WifiUtils.createConfig(ssid, pwd));
                // A refused configuration (-1) is skipped without any report.
                if (id != -1) {
                    wifiManager.enableNetwork(id, true);
                    wifiManager.reconnect();
                }
            }
        });
        return true;
    }

    public synchronized void release() {
        if (thread != null) {
            // Quitting the looper also drops conn work that is queued but has not started.
            thread.quit();
            thread = null;
            handler = null;
        }
    }
}
