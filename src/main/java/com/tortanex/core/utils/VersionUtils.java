/*
 * Reads this package's versionName from the PackageManager. Both an unknown package and a missing
 * versionName become an empty string, so callers never receive null.
 */
package com.tortanex.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version as the package manager reports it.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    /** versionName of this package; "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
