/*
 * Reads and writes string values in one preferences file, "common_sp", always opened through the
 * application context whatever context is passed.
 */
package com.tortanex.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single values kept in the app-wide "common_sp" preferences file.
 */
public final class SpUtils {
    public static final String SP_NAME = "common_sp";

    private SpUtils() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Writes the value synchronously (commit), so it is on disk when this returns. */
    public static boolean putString2(Context context, String key, String value) {
        // commit blocks the calling thread until the write finishes and returns whether it
        // succeeded.
        return sp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        // defValue comes back when the key is absent.
        return sp(context).getString(key, defValue);
    }
}
