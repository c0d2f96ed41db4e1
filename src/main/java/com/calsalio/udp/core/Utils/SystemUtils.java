/*
 * A single lookup on Context that returns null for a null context instead of throwing.
 */
package com.calsalio.udp.core.Utils;

import android.content.Context;

/**
 * Facts about the running app.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    /** The app's package name; null without a context. */
    public static String getPackageName(Context context) {
        return context == null ? null : context.getPackageName();
    }
}
