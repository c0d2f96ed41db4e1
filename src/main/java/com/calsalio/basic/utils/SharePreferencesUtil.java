/*
 * Reads and writes single values in one private preferences file named by FILE_NAME, opened
 * through the application context when there is one, so every screen sees the same data. Every
 * method goes through prefs, which returns null for a null context. Getters then give the same
 * default as for a missing key, and setters do nothing. Writes use apply, which updates memory at
 * once and saves to disk in the background.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings kept in one private SharedPreferences file, so they survive restarts and are
 * seen by every caller. A null context reads as "absent" and writes nothing.
 */
public class SharePreferencesUtil {

    /** Name of the preferences file. */
    public static final String FILE_NAME = "het_basic_preferences";

    /** What {@link #getInt} answers for a key that was never saved. */
    public static final int NO_INT = -99999;

    private static SharedPreferences prefs(Context context) {
        if (context == null) {
            return null;
        }
        // Both branches open the same file by name; the application context is preferred so that
        // the lookup does not rest on an activity.
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            // apply returns before the disk write ends: a read right after sees the new value, but
            // the write can be lost if the process dies first.
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * @return the saved text, or "" if none
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = prefs(context);
        // With "" as the default, a missing key and a saved empty string look the same.
        return sp == null ? "" : sp.getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * @return the saved flag, or false if none
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = prefs(context);
        return sp != null && sp.getBoolean(key, false);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    /**
     * @return the saved number, or {@link #NO_INT} if none
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sp = prefs(context);
        // As with all getters here, a key saved under another type makes SharedPreferences throw
        // ClassCastException.
        return sp == null ? NO_INT : sp.getInt(key, NO_INT);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    /**
     * @return the saved number, or 0 if none
     */
    public static long getLong(Context context, String key) {
        SharedPreferences sp = prefs(context);
        // 0 is also a possible saved value, so a missing long cannot be told from a saved 0.
        return sp == null ? 0L : sp.getLong(key, 0L);
    }

    public static void removeKey(Context context, String key) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            // After removal, each getter answers its default for this key.
            sp.edit().remove(key).apply();
        }
    }
}
