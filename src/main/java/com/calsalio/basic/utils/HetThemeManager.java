/*
 * Keeps one process-wide style resource id that the host app sets and activities read. The lazily
 * created single instance holds the id, and 0 means no theme.
 */
package com.calsalio.basic.utils;

/**
 * The theme the host app asks every HetBaseActivity to use (applied in onCreate when set).
 */
public class HetThemeManager {

    private static volatile HetThemeManager instance;

    private int theme;

    public static HetThemeManager getInstance() {
        if (instance == null) {
            synchronized (HetThemeManager.class) {
                if (instance == null) {
                    instance = new HetThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param theme a style resource id, or 0 for none
     */
    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }

    /**
     * 0 is never a valid resource id on Android, so it serves as "unset".
     */
    public boolean hasTheme() {
        return theme != 0;
    }
}
