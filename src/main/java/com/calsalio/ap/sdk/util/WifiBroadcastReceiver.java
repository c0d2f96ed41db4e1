/*
 * Turns the platform's Wi-Fi broadcasts into calls on one WifiEventCallback and logs each event.
 * addWifiActions adds to an IntentFilter the same three actions that the switch in onReceive
 * handles. The receiver is registered with that filter elsewhere. The callback is set once at
 * construction and may be null, in which case events are only logged. Callback return values are
 * ignored except on connection changes, where true suppresses the log line.
 */
package com.calsalio.ap.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.calsalio.module.util.Logc;

final class WifiBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "WiFiReceiver";

    /**
     * May be null; each notify method checks it before calling.
     */
    private WifiEventCallback listener;

    public WifiBroadcastReceiver(final WifiEventCallback callback) {
        listener = callback;
    }

    /**
     * Adds the actions to the caller's filter and returns that same filter, so the call can be
     * chained into registration.
     */
    public static IntentFilter addWifiActions(final IntentFilter intentFilter) {
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        return intentFilter;
    }

    // Wi-Fi Management Events
    public interface WifiEventCallback {

        /**
         * Of the three return values, only onConnectionStateChanged's is read, in
         * notifyConnectionChanged.
         */
        boolean onWifiStateChanged2(int state, int previousState);

        boolean onScanResultsAvailable2(boolean success);

        boolean onConnectionStateChanged(NetworkInfo networkInfo);
    }

    private void notifyScanResults(final boolean success) {
        if (listener != null) listener.onScanResultsAvailable2(success);
        Log.w(TAG, "onScanResultsAvailable(" + success + ")");
    }

    /**
     * A true result from the listener means the event was handled and the log line is skipped; the
     * log line dereferences networkInfo, so it must be non-null here.
     */
    private void notifyConnectionChanged(final NetworkInfo networkInfo) {
        boolean handled = false;
        if (listener != null) handled = listener.onConnectionStateChanged(networkInfo);
        if (!handled) {
            Log.w(TAG, "onWifiConnectionStateChanged(" + networkInfo.getState().name() + ", " + networkInfo.getDetailedState().name() + ")");
        }
    }

    /**
     * Both values come from intent extras and fall back to WIFI_STATE_UNKNOWN when absent, which
     * stateName renders with its default label.
     */
    private void notifyWifiStateChanged(final int state, final int previousState) {
        if (listener != null) listener.onWifiStateChanged2(state, previousState);
        Log.w(TAG, "onWifiStateChanged(" + stateName(state) + ", " + stateName(previousState) + ")");
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Intents with no action are ignored, and actions outside the three cases fall out of the
        // switch with no effect.
        if (intent != null && intent.getAction() != null) {
            final String action = intent.getAction();
            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    final int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    final int previousState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    notifyWifiStateChanged(state, previousState);
                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    final NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // Only NetworkInfo whose type name is "WIFI", compared case-insensitively, is
                    // forwarded; other types are dropped without logging.
                    if ("WIFI".equalsIgnoreCase(networkInfo.getTypeName())) {
                        notifyConnectionChanged(networkInfo);
                    }
                    break;
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                    // Before Android M the extra is not read, so every scan broadcast is reported
                    // as a success; from M on a missing extra counts as false.
                    boolean updated = true;
                    if (Util.isAndroidMOrLater()) {
                        //系统拒绝扫描时这里会返回false
                        updated = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                        if (!updated) {
                            Logc.error("##uu##tortanex Android 9系统拒绝了StartScan " + updated);
                        }
                    }
                    notifyScanResults(updated);
                    break;
            }
        }
    }

    /**
     * Gives labels to the four known states; any other code, including WIFI_STATE_UNKNOWN, gets
     * the default label.
     */
    private String stateName(final int state) {
        String stateText;
        switch (state) {
            case WifiManager.WIFI_STATE_DISABLED:
                stateText = "已关闭";
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                stateText = "正在关闭…";
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                stateText = "已打开";
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                stateText = "正在打开…";
                break;
            default:
                stateText = "未知";
        }
        return stateText;
    }
}
