/*
 * Converts dp to px with the display metrics of the given context, rounding to the nearest pixel.
 */
package com.tortanex.core.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp to px with the given context's display metrics.
 */
public final class DimensUtil {
    private DimensUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Same as dpToPx; at density 2, 1.5dp gives 3px.
     */
    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
