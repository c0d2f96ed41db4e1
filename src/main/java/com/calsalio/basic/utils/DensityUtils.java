/*
 * Converts between density-independent pixels and physical pixels using the display density of the
 * context's resources. dp to px rounds to an int; px to dp returns the exact float.
 */
package com.calsalio.basic.utils;

import android.content.Context;

/**
 * Conversions between dp and pixels for the screen of a context.
 */
public class DensityUtils {

    private static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * @return dpValue dp in pixels, rounded
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * density(context) + 0.5f);
    }

    /** Same as {@link #dip2px(Context, float)}. */
    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /**
     * @return pxValue pixels in dp
     */
    public static float px2dp(Context context, float pxValue) {
        return pxValue / density(context);
    }
}
