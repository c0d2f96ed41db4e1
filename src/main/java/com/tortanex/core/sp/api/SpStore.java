/*
 * Wraps one SharedPreferences file with typed getters that fall back to the given default and
 * setters that each write a single key. Every write opens its own editor and applies it, so the
 * new value is visible to reads at once while the disk write happens in the background.
 */
package com.tortanex.core.sp.api;

import android.content.SharedPreferences;

/**
 * One preferences file: typed reads with defaults, and writes that are applied at once.
 */
public class SpStore {
    private final SharedPreferences preferences;

    /**
     * Holds the given preferences as they are, with no check on them.
     */
    public SpStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // Each put is a separate apply, so several puts in a row are not one atomic change.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /** Removes every value of this file. */
    public void clear() {
        // Only keys of this file are removed; other preferences files are untouched.
        preferences.edit().clear().apply();
    }
}
