/*
 * Gathers device and app facts: model, Android id, package, version code, a User-Agent string, the
 * kind of active network and a saved strategy value. Methods that take a context answer "", 0 or
 * "none" for a null context instead of throwing. packageInfo holds the package lookup shared by
 * the version code and User-Agent methods. getTortanexStrategy reads the preferences file through
 * SharePreferencesUtil, using the context from AppNetDelegate.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calsalio.basic.AppNetDelegate;

/**
 * Facts about the device and the app.
 */
public class SystemInfoUtils {

    /** Preference key under which AppDelegate.getStrategy keeps the client strategy. */
    private static final String STRATEGY_KEY = "strategy";

    public static String getModelName() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * @return the Android id of the device, or "" when unknown
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        // Since API 26 this id differs per app signing key and user rather than being one value
        // for the whole device.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /**
     * @return the app's version code, or 0 when unknown
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 stands for unknown, and callers cannot tell it from a real version code of 0.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * @return "package/versionName (Android release; model) appId/id", the User-Agent of the
     * app's requests
     */
    public static String getUserAgent(Context context, String appId) {
        PackageInfo info = packageInfo(context);
        // The fallbacks keep the shape fixed: "app" without a context, "1.0" without a version
        // name, and an empty appId for null.
        String pkg = context == null ? "app" : context.getPackageName();
        String version = info == null || info.versionName == null ? "1.0" : info.versionName;
        return pkg + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + getModelName() + ") appId/"
                + (appId == null ? "" : appId);
    }

    /**
     * @return "wifi", "2g", "3g", "4g", "5g", "mobile", or "none" when not connected
     */
    public static String getNetType(Context context) {
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Connecting or disconnected both count as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any connected type that is neither Wi-Fi nor mobile, such as Ethernet, is also reported
        // as "mobile".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // The subtype is the radio technology. Codes without a case here, including unknown (0),
        // fall to "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            // NR is the 5G radio code; LTE alone maps to "4g".
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    /**
     * @return the client strategy saved by AppDelegate.getStrategy (sent as the cookie header), or
     * ""
     */
    public static String getTortanexStrategy() {
        // If AppNetDelegate has no context yet, prefs gives nothing and the answer is "".
        return SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), STRATEGY_KEY);
    }
}
