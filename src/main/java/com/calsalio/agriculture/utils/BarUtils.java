/*
 * Reads the platform's navigation_bar_height dimension.
 */
package com.calsalio.agriculture.utils;

import android.content.res.Resources;

import com.tortanex.core.CommonConfig;

/**
 * System bar sizes, handed to the H5 pages (navBarHeight=) so they can keep clear of the bars.
 */
public class BarUtils {

    private BarUtils() {
    }

    /**
     * Height of the navigation bar in pixels, 0 when the device shows none.
     */
    public static int getNavBarHeight() {
        // Falls back to the system resources when CommonConfig has no context yet, so the call
        // works early in startup.
        Resources res = CommonConfig.getContext() != null ? CommonConfig.getContext().getResources()
                : Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such dimension exists, and that case is reported as
        // height 0.
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
