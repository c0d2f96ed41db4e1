/*
 * Reports screen width and height in pixels from the display metrics of the context CommonConfig
 * returns, falling back to the system's metrics while that context is null.
 */
package com.tortanex.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.tortanex.core.CommonConfig;

/**
 * Screen size in pixels, from the app context's display metrics (the system's before the app
 * context is set).
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    /**
     * Looked up on every call; nothing is cached, so each call sees the current metrics.
     */
    private static DisplayMetrics metrics() {
        Context context = CommonConfig.getContext();
        return context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
