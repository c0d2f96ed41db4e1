/*
 * Static helpers that check BLE support and adapter state and ask the user to turn Bluetooth on.
 * enableBluetooth checks support first, then whether the adapter is already on. Only otherwise
 * does it launch the system enable request through ShadowActivity, and it maps that result onto
 * EnableCallback.
 */
package com.zalrivia.library.ble.android.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public class BleUtils {

    /**
     * Result of enableBluetooth: onFail gets -1 when BLE is unsupported and -2 when the enable
     * request does not return RESULT_OK.
     */
    public interface EnableCallback {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public static boolean isBluetoothEnabled(Context context) {
        boolean enabled = false;
        // Below API 18 the BluetoothManager route is not used, and the method reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothAdapter bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            enabled = bluetoothAdapter.isEnabled();
        }
        return enabled;
    }

    public static boolean isBleSupported(Context context) {
        // The conditions short-circuit in order, so the system service is only queried after the
        // API level, context and BLE feature checks pass.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && (((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter() != null);
    }

    public static void enableBluetooth(final Context context, final EnableCallback callback) {
        if (!isBleSupported(context) && callback != null) {
            callback.onFail(-1, "your system is not support ble!");
        } else if (isBluetoothEnabled(context) && callback != null) {
            callback.onSuccess();
        } else {
            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            // Routed through ShadowActivity, which starts the request for a result from its own
            // activity so a plain Context is enough; 0x111 is the request code it matches the
            // result against.
            ShadowActivity.start(context, intent, 0x111, new ShadowActivity.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (callback != null) {
                        callback.onFail(-2, "open system ble fail!");
                    }
                }
            });
        }
    }
}
