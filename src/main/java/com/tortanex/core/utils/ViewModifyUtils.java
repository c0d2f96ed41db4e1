/*
 * Wraps View.setOnClickListener so callers can pass a view that may be missing from a layout
 * without checking it for null first.
 */
package com.tortanex.core.utils;

import android.view.View;

/**
 * Null-safe view changes.
 */
public final class ViewModifyUtils {
    private ViewModifyUtils() {
    }

    /** Sets the click listener when the view exists; a null view is ignored. */
    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
