/*
 * Watches the phone's Wi-Fi for the AP bind through one broadcast receiver and a main-thread
 * timer. The constructor registers the receiver. startScanMode posts scanRunnable, which starts a
 * scan, delivers the cached results and reposts itself every scanCycle ms until stopScanMode,
 * while scan-result broadcasts deliver again in between. connectNewNetwork adds and enables a
 * network and remembers its configuration, and supplicant and network broadcasts then become
 * OnWifiConnectintListener calls. closeReceiver both stops the timer and unregisters the receiver.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Periodic Wi-Fi scanning and connection watching for the AP bind: scans every scan cycle and
 * reports the results, connects to a network from the scan list, and reports the connection's
 * progress (authenticating, connecting, wrong password, connected).
 */
public class WiFiConnTool {

    /**
     * Called on the main thread with a new copy of the scan list and the list of saved networks.
     */
    public interface OnWifiScanResultsListener {
        void onWifiScanResults(List<ScanResult> scanResults, List<WifiConfiguration> configurations);
    }

    /**
     * isConnectedUseNet is always false for onWifiAuth and onWifiConnecting; for onWifiSuccess it
     * carries NetworkInfo.isConnected().
     */
    public interface OnWifiConnectintListener {
        void onWifiAuth(WifiInfo wifiInfo, boolean isConnectedUseNet);

        void onWifiConnecting(WifiInfo wifiInfo, boolean isConnectedUseNet);

        void onWifiPWDError(WifiConfiguration wifiConfiguration);

        void onWifiSuccess(WifiInfo wifiInfo, boolean isConnectedUseNet);
    }

    /**
     * Static so the static isInternet can reach a context. Each constructor overwrites it, and it
     * stays null until an instance exists.
     */
    private static Context appContext;
    private final Context context;
    private final WifiManager wifiManager;
    /**
     * Bound to the main looper, so scanRunnable runs on the same thread as the receiver callbacks
     * and both touch the same fields.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnWifiScanResultsListener scanListener;
    private OnWifiConnectintListener connectListener;
    private List<ScanResult> scanResults = new ArrayList<>();
    private List<WifiConfiguration> configurations = new ArrayList<>();
    /**
     * Period in milliseconds between scans. setScanCycle replaces non-positive values with this
     * default.
     */
    private int scanCycle = 5000;
    private boolean scanning;
    private boolean receiverRegistered;
    /**
     * Set by connectNewNetwork and passed to onWifiPWDError. It is null until a connect has been
     * attempted.
     */
    private WifiConfiguration connectingConfig;

    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards a run that was already dequeued when stopScanMode cleared the flag.
            if (!scanning) {
                return;
            }
            if (wifiManager != null) {
                // startScan only requests a scan. The delivery here reports the results the system
                // already holds, and new results arrive through the SCAN_RESULTS_AVAILABLE_ACTION
                // broadcast.
                wifiManager.startScan();
                deliverScanResults();
            }
            // Reposts itself. With the default cycle this gives one scan request every 5 seconds.
            handler.postDelayed(this, scanCycle);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                deliverScanResults();
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // Defaults to 0 when the broadcast carries no error code.
                int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
                SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                WifiInfo info = wifiManager.getConnectionInfo();
                if (connectListener == null) {
                    return;
                }
                // An authentication error is reported as a wrong password before any state check.
                // ASSOCIATING is reported through onWifiAuth as well.
                if (error == WifiManager.ERROR_AUTHENTICATING) {
                    connectListener.onWifiPWDError(connectingConfig);
                } else if (state == SupplicantState.AUTHENTICATING || state == SupplicantState.ASSOCIATING) {
                    connectListener.onWifiAuth(info, false);
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo ni = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                WifiInfo info = wifiManager.getConnectionInfo();
                // Nothing is reported unless the listener, the network info and the connection
                // info are all present.
                if (connectListener == null || ni == null || info == null) {
                    return;
                }
                // Only CONNECTED and CONNECTING are reported; other states such as DISCONNECTED
                // are ignored.
                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                    connectListener.onWifiSuccess(info, ni.isConnected());
                } else if (ni.getState() == NetworkInfo.State.CONNECTING) {
                    connectListener.onWifiConnecting(info, false);
                }
            }
        }
    };

    public WiFiConnTool(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appContext = this.context;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        // Registered at once, so scan-result broadcasts reach the scan listener even before
        // startScanMode.
        registerReceiver();
    }

    private void registerReceiver() {
        // Keeps the receiver from being registered twice, since startScanMode calls this again.
        if (receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    public void closeReceiver() {
        stopScanMode();
        if (receiverRegistered) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Ignoring it lets closeReceiver run more than once.
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            receiverRegistered = false;
        }
    }

    private void deliverScanResults() {
        if (wifiManager == null) {
            return;
        }
        List<ScanResult> list = wifiManager.getScanResults();
        // Copied so getScanResult reads a stable list. A null from the system becomes an empty
        // list.
        scanResults = list == null ? new ArrayList<ScanResult>() : new ArrayList<>(list);
        List<WifiConfiguration> conf = wifiManager.getConfiguredNetworks();
        // Stored as returned, without a copy.
        configurations = conf == null ? new ArrayList<WifiConfiguration>() : conf;
        if (scanListener != null) {
            scanListener.onWifiScanResults(scanResults, configurations);
        }
    }

    /** Whether the phone reaches the internet (a plain HTTP request to the app's host answers). */
    public static boolean isInternet() {
        // Without a context the connectivity check is skipped and only the HTTP probe below
        // decides.
        if (appContext != null) {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                return false;
            }
        }
        HttpURLConnection conn = null;
        try {
            // The URL comes from the system property app.host, or its default when unset.
            // Connecting and reading each time out after 3 seconds.
            conn = (HttpURLConnection) new URL(System.getProperty("app.host", "http://127.0.0.1:8090")).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.connect();
            // Any HTTP status counts as reachable, so a 404 still returns true. A timeout or any
            // other exception returns false.
            return conn.getResponseCode() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void setOnScanResultsListener(OnWifiScanResultsListener listener) {
        this.scanListener = listener;
    }

    public void setOnWifiConnectingListener(OnWifiConnectintListener listener) {
        this.connectListener = listener;
    }

    public void setScanCycle(int scanCycle) {
        // Example: setScanCycle(0) or setScanCycle(-1) sets 5000.
        this.scanCycle = scanCycle > 0 ? scanCycle : 5000;
    }

    public void wifiOpen() {
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void startScanMode() {
        registerReceiver();
        // The flag keeps a second call from starting a second, parallel timer.
        if (!scanning) {
            scanning = true;
            // Posted rather than run inline, so the first scan happens on the next pass of the
            // main loop.
            handler.post(scanRunnable);
        }
    }

    public void stopScanMode() {
        scanning = false;
        handler.removeCallbacks(scanRunnable);
    }

    /**
     * Searches the list from the last delivery, which is empty before any delivery. BSSIDs are
     * compared without regard to case.
     */
    public ScanResult getScanResult(String bssid) {
        for (ScanResult r : scanResults) {
            if (r.BSSID != null && r.BSSID.equalsIgnoreCase(bssid)) {
                return r;
            }
        }
        return null;
    }

    public WifiConfiguration getWifiConfiguration(String bssid) {
        ScanResult r = getScanResult(bssid);
        // Saved configurations store the SSID in quotes, so the scanned SSID is quoted before
        // comparing.
        String ssid = r == null ? null : "\"" + r.SSID + "\"";
        for (WifiConfiguration c : configurations) {
            // The first saved network matching either the BSSID or the quoted SSID wins.
            if ((c.BSSID != null && c.BSSID.equalsIgnoreCase(bssid)) || (ssid != null && ssid.equals(c.SSID))) {
                return c;
            }
        }
        return null;
    }

    /** Connects to ssid (which must be in scanResults when given) with pass; false if it cannot. */
    public boolean connectNewNetwork(List<ScanResult> scanResults, String ssid, String pass) {
        if (wifiManager == null || ssid == null) {
            return false;
        }
        // A null or empty scan list skips the check, so a network can be joined without scanning
        // first.
        if (scanResults != null && !scanResults.isEmpty()) {
            boolean seen = false;
            for (ScanResult r : scanResults) {
                if (ssid.equals(r.SSID)) {
                    seen = true;
                    break;
                }
            }
            if (!seen) {
                return false;
            }
        }
        // An empty or null pass yields an open network; see WifiUtils.createConfig.
        WifiConfiguration config = WifiUtils.createConfig(ssid, pass);
        int id = wifiManager.addNetwork(config);
        if (id == -1) {
            return false;
        }
        // Copies the new id into the remembered configuration that onWifiPWDError later receives.
        config.networkId = id;
        connectingConfig = config;
        // The && skips reconnect when enabling fails, and either failure returns false.
        return wifiManager.enableNetwork(id, true) && wifiManager.reconnect();
    }
}
