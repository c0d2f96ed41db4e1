/*
 * Supplies device details for statistics: a random identifier created on first use and kept in
 * private SharedPreferences, the device model, and the OS release prefixed with Android.
 */
package com.calsalio.log.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * desc   : 统计用的设备信息
 */
public class SystemInfoUtils {

    private static final String PREFS = "het_log_device";
    private static final String KEY_UUID = "device_uuid";

    private SystemInfoUtils() {
    }

    /** 本应用生成并持久保存的设备标识 */
    public static synchronized String getDeviceUuid(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            // Removing the hyphens leaves 32 hex characters. The method is synchronized, so two
            // concurrent first calls in one process cannot create two different identifiers.
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSdkVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
