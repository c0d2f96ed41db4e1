/*
 * Shared constant values, kept in a class that cannot be instantiated.
 */
package com.calsalio.agriculture.constant;

/**
 * App-wide constants of the agriculture screens.
 */
public final class AppConstant {

    /**
     * Private, so the class is used only through its static fields.
     */
    private AppConstant() {
    }

    /**
     * Colours offered for a land parcel on the map (colour picker of the drawing and farmland map
     * screens), as "#RRGGBB" strings; the first is the default line colour of a new parcel.
     */
    public static final String[] COLOR_ARRAY_BASE_LAND = {
            "#FF0000", "#FF7F00", "#FFD700", "#65FF1D", "#00C686", "#00BFFF",
            "#1E50FF", "#8A2BE2", "#FF1493", "#D64F2B", "#8B4513", "#FFFFFF"
    };
}
