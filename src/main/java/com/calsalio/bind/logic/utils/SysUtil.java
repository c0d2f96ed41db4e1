/*
 * Takes the shared device line, trims its trailing newline, appends the screen width, height and
 * density, then adds the newline back.
 */
package com.calsalio.bind.logic.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The phone facts placed at the top of an uploaded binding log (v4 binding).
 */
public class SysUtil {

    /** Brand, model, Android version, app version and screen size, one line. */
    public static String getPhoneAllInfo(Context context) {
        String info = com.calsalio.bind.util.SysUtil.getDeviceInfo(context).trim();
        if (context != null) {
            // Without a context only the device line is returned.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info = info + " screen=" + dm.widthPixels + "x" + dm.heightPixels + "@" + dm.densityDpi;
        }
        return info + "\n";
    }
}
