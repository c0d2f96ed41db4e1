/*
 * Null-safe emptiness checks for collections and object arrays, and a dp to px conversion; no
 * method keeps any state.
 */
package com.tortanex.core.utils;

import android.content.res.Resources;
import android.util.TypedValue;

import java.util.Collection;

/**
 * Emptiness checks for lists and arrays, and a dp to px conversion on the system display metrics.
 */
public final class CollectionsUtils {
    private CollectionsUtils() {
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isObjectArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Uses the system's display metrics, not an app context's; at density 2.625, 10dp is 26.25 and
     * rounds to 26.
     */
    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }
}
