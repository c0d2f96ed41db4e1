/*
 * Detects MIUI by reading a system property through reflection. It opens MIUI's per-app permission
 * editor and falls back to the standard app details screen.
 */
package com.calsalio.bind.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * MIUI (Xiaomi) needs its own permission screen for the camera and location the bind uses.
 */
public final class MiuiUtils {

    private MiuiUtils() {
    }

    /**
     * SystemProperties is not public API, so it is reached by reflection; any failure gives null,
     * which isMiui treats as not MIUI.
     */
    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object v = get.invoke(null, key);
            return v == null ? null : v.toString();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    /** MIUI's permission editor for this app, or the app's details page elsewhere. */
    public static void openPermissionSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        // resolveActivity returns null when no activity handles the MIUI action, so the fallback
        // intent is chosen before anything is started.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    /**
     * Another name for openPermissionSettings, with the same behaviour.
     */
    public static void openPermissionSetting(Activity activity) {
        openPermissionSettings(activity);
    }
}
