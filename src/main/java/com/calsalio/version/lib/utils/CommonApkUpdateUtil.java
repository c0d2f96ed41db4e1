/*
 * Starts the system installer for an APK file. installApk checks the file, then builds an
 * ACTION_VIEW intent with the package-archive MIME type. It picks the URI by platform level: a
 * FileProvider content URI from Android 7, a plain file URI before that. Each failure is logged
 * and reported as false rather than thrown.
 */
package com.calsalio.version.lib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.calsalio.log.Logc;

import java.io.File;

/**
 * Hands a downloaded APK to the system's package installer.
 */
public class CommonApkUpdateUtil {

    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * Opens the installer for the APK at {@code apkPath}. From Android 7 the file is shared through
     * the FileProvider whose authority is {@code authority} (the caller's applicationId-based
     * provider name; the package name plus ".fileprovider" when none is given). Returns false when
     * there is no file or no installer.
     */
    public static boolean installApk(Context context, String apkPath, String authority) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return false;
        }
        File apk = new File(apkPath);
        if (!apk.isFile()) {
            Logc.error("installApk: no file at " + apkPath);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity, and starting an activity from any
        // other context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String auth = TextUtils.isEmpty(authority) ? context.getPackageName() + ".fileprovider" : authority;
            try {
                uri = FileProvider.getUriForFile(context, auth, apk);
            } catch (IllegalArgumentException e) {
                Logc.error("installApk: provider " + auth + " does not share " + apkPath);
                return false;
            }
            // Lets the installer read the content URI, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before Android 7 a file URI can be handed to another app directly.
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_MIME);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logc.error("installApk: no installer for " + apkPath);
            return false;
        }
    }
}
