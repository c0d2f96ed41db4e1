/*
 * Tracks Wi-Fi for a settings screen. setScanEnabled(true) registers a broadcast receiver and
 * starts a self-repeating scan on the main thread. Each scan-results callback then passes the
 * WifiManager's current list to the listener. Disabling or release removes both the pending scan
 * and the receiver. isWifiConnected works on its own, whether or not scanning is enabled.
 */
package com.calsalio.ap.sdk.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.module.util.Logc;

import java.util.List;

/**
 * Watches the Wi-Fi state for the Wi-Fi input screen: whether the phone is on a Wi-Fi network, and
 * (while scanning is enabled) the nearby networks, rescanning every SCAN_INTERVAL_MS.
 */
public class WifiScanHelper implements WifiBroadcastReceiver.WifiEventCallback {

    public interface OnScanListener {
        void onScanResults(List<ScanResult> scanResults);
    }

    /**
     * 10 s between scans.
     */
    private static final long SCAN_INTERVAL_MS = 10000;

    private final Context context;
    private final WifiManager wifiManager;
    /**
     * Bound to the main looper, so scanRunnable always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WifiBroadcastReceiver receiver;
    private OnScanListener scanListener;
    private boolean scanEnabled;

    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked on every run, so a run already queued when scanning is turned off does
            // nothing and does not schedule another.
            if (!scanEnabled) {
                return;
            }
            try {
                // A missing permission makes startScan throw SecurityException. The error is
                // logged and the cycle goes on.
                wifiManager.startScan();
            } catch (SecurityException e) {
                Logc.error("WifiScanHelper startScan refused " + e.getMessage());
            }
            // The runnable reschedules itself; stopReceiver breaks the chain by removing the
            // pending callback.
            handler.postDelayed(this, SCAN_INTERVAL_MS);
        }
    };

    public WifiScanHelper(Context context) {
        // Keeping the application context means the receiver is registered on it and no Activity
        // is held.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public void setScanListener(OnScanListener listener) {
        this.scanListener = listener;
    }

    /**
     * Turning scanning on registers for scan broadcasts and starts periodic scans; off stops both.
     */
    public void setScanEnabled(boolean enabled) {
        // Calls that repeat the current state are ignored, so the receiver is never registered
        // twice.
        if (enabled == scanEnabled) {
            return;
        }
        scanEnabled = enabled;
        if (enabled) {
            receiver = new WifiBroadcastReceiver(this);
            context.registerReceiver(receiver, WifiBroadcastReceiver.addWifiActions(new IntentFilter()));
            // The first scan starts right away instead of after SCAN_INTERVAL_MS.
            handler.post(scanRunnable);
        } else {
            stopReceiver();
        }
    }

    /** True when the phone is connected to a Wi-Fi network. */
    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // The Wi-Fi NetworkInfo decides when the system provides one. Otherwise a network id
            // of -1 from WifiManager means the phone is not on a Wi-Fi network.
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                return info.isConnected();
            }
        }
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return false;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo != null && wifiInfo.getNetworkId() != -1;
    }

    public void release() {
        scanEnabled = false;
        stopReceiver();
        // The listener is dropped as well. Scanning can be enabled again later, but results are
        // not delivered until a new listener is set.
        scanListener = null;
    }

    private void stopReceiver() {
        handler.removeCallbacks(scanRunnable);
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // not registered
            }
            receiver = null;
        }
    }

    @Override
    public boolean onWifiStateChanged2(int state, int previousState) {
        return false;
    }

    @Override
    public boolean onScanResultsAvailable2(boolean success) {
        // The success flag is ignored, so after a failed scan the listener gets whatever list the
        // manager still holds.
        if (scanListener != null && wifiManager != null) {
            List<ScanResult> results = wifiManager.getScanResults();
            scanListener.onScanResults(results);
        }
        return true;
    }

    @Override
    public boolean onConnectionStateChanged(NetworkInfo networkInfo) {
        return false;
    }
}
