/*
 * Converts density-independent sizes to pixels and reports whether location is on, using the
 * context's display metrics and the location service.
 */
package com.dev.bind.ui.util;

import android.content.Context;
import android.location.LocationManager;
import android.util.TypedValue;

/**
 * Small view and system helpers for the bind screens.
 */
public class Util {

    /**
     * The result scales dp by the screen density: at density 2.0, 16 dp gives 32.0 px. The float
     * is returned unrounded.
     */
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** Wi-Fi names can only be read with location on (Android 8.1+), so the screens check it. */
    public static boolean isGpsEnabled(Context context) {
        // Gives false when the service is missing; otherwise true if either the GPS or the network
        // provider is on.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
