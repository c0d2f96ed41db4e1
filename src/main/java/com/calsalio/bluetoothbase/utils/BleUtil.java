/*
 * Answers questions about the phone's Bluetooth and location setup, and normalizes MAC strings.
 * Every Bluetooth check goes through adapter(), so all of them see the same adapter. Several
 * public methods are plain aliases of one another under other names. A null context never throws:
 * the Bluetooth and permission checks then give false, and the location check gives true.
 */
package com.calsalio.bluetoothbase.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import java.util.Locale;

/**
 * Checks of the phone's Bluetooth and location state, and MAC formatting.
 */
public final class BleUtil {

    private BleUtil() {
    }

    private static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = context == null ? null
                : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter a = manager == null ? null : manager.getAdapter();
        // Falls back to the static default adapter when the context or manager gives none; null
        // means the phone has no Bluetooth.
        return a != null ? a : BluetoothAdapter.getDefaultAdapter();
    }

    /** The phone has a Bluetooth adapter. */
    public static boolean hasBluetoothHardware(Context context) {
        return adapter(context) != null;
    }

    public static boolean isBluetoothSupported(Context context) {
        return hasBluetoothHardware(context);
    }

    /** The phone has Bluetooth Low Energy. */
    public static boolean isSupportBle(Context context) {
        if (context == null || adapter(context) == null) {
            return false;
        }
        // Requires both an adapter and the system's Bluetooth LE feature flag.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBleSupported(Context context) {
        return isSupportBle(context);
    }

    /** Bluetooth is switched on. */
    public static boolean isBleEnabled(Context context) {
        BluetoothAdapter a = adapter(context);
        return a != null && a.isEnabled();
    }

    public static boolean isBleEnable(Context context) {
        return isBleEnabled(context);
    }

    public static boolean isBluetoothEnabled(Context context) {
        return isBleEnabled(context);
    }

    /** Scanning needs the location permission (Android 6+) and it is not granted. */
    public static boolean needsLocationPermission(Context context) {
        // Below Android 6 this always returns false, since those versions have no runtime
        // permission check; a null context also gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null) {
            return false;
        }
        // Either location permission is enough, so this returns true only when both fine and
        // coarse are denied.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /** Location services are off (BLE scans find nothing then on Android 6+). */
    public static boolean isLocationOff(Context context) {
        // A null context or a missing LocationManager counts as location off.
        if (context == null) {
            return true;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return true;
        }
        // Location counts as off only when both the GPS and network providers are disabled; either
        // one on is enough.
        return !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isLocationDisabled(Context context) {
        // Below Android 6 location is never reported as disabled, whatever the providers say.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLocationOff(context);
    }

    /** "aabbccddeeff" or "aa:bb:…" to the adapter form "AA:BB:CC:DD:EE:FF". */
    public static String formatMac(String mac) {
        if (mac == null) {
            return null;
        }
        // Strips colons and dashes before counting. For example, "aa-bb-cc-dd-ee-ff" and
        // "AABBCCDDEEFF" both become "AA:BB:CC:DD:EE:FF".
        String clean = mac.replace(":", "").replace("-", "").trim().toUpperCase(Locale.ROOT);
        if (clean.length() != 12) {
            // Any other length, such as 10 hex digits, comes back only trimmed and upper-cased,
            // with its separators kept.
            return mac.trim().toUpperCase(Locale.ROOT);
        }
        StringBuilder sb = new StringBuilder(17);
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(clean, i, i + 2);
        }
        return sb.toString();
    }

    public static String formatAddress(String address) {
        return formatMac(address);
    }
}
