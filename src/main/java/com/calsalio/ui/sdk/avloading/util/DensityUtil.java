/*
 * Static dp and sp conversions that round half up by adding 0.5 before truncating.
 */
package com.calsalio.ui.sdk.avloading.util;

import android.content.Context;

/**
 * Unit conversions for the loading and empty views.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp to px, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 10dp at density 2.75 is 27.5, and adding 0.5 gives 28; negative inputs are truncated
        // toward zero after the shift instead.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px to sp, rounded: the value to give TextView.setTextSize for a size known in pixels.
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, which includes the user's font scale: 42 px at 3.0 gives 14.
        return (int) (pxValue / fontScale + 0.5f);
    }
}
