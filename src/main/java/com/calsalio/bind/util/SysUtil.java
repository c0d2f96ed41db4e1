/*
 * Builds one line of build facts and, when a context is given, adds the app's package name and
 * version, ending with a newline.
 */
package com.calsalio.bind.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The phone and app facts placed at the top of an uploaded binding log.
 */
public class SysUtil {

    public static String getDeviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("brand=").append(Build.BRAND)
                .append(" model=").append(Build.MODEL)
                .append(" manufacturer=").append(Build.MANUFACTURER)
                .append(" android=").append(Build.VERSION.RELEASE)
                .append(" sdk=").append(Build.VERSION.SDK_INT);
        if (context != null) {
            try {
                // Flags 0 asks only for basic package info, which carries versionName and
                // versionCode.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sb.append(" app=").append(context.getPackageName())
                        .append(' ').append(info.versionName)
                        .append('(').append(info.versionCode).append(')');
            } catch (Exception e) {
                // If the package lookup fails, the package name is still written, without a
                // version.
                sb.append(" app=").append(context.getPackageName());
            }
        }
        return sb.append('\n').toString();
    }
}
