// Stand-in for jaeger StatusBarUtil (com.jaeger.library.StatusBarUtil).
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class StatusBarUtil {
    /** Views already pushed down, so a second call does not push them again. */
    private static final Map<View, Boolean> OFFSET_VIEWS = Collections.synchronizedMap(new WeakHashMap<>());

    private StatusBarUtil() {
    }

    /** Paints the status bar with {@code color}. */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Sets the colour exactly as given, unlike jaeger StatusBarUtil, whose two-argument
        // setColor lays a default semi-transparent black over the colour, so the bar there looks
        // darker than the colour passed in.
        window.setStatusBarColor(color);
    }

    /**
     * Lets the content draw under a status bar that is black at {@code alpha}
     * (0 = fully transparent); {@code needOffsetView}, when given, is pushed down by the status bar height.
     */
    public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb(Math.max(0, Math.min(alpha, 255)), 0, 0, 0));
        if (needOffsetView != null) {
            if (!OFFSET_VIEWS.containsKey(needOffsetView)) {
                ViewGroup.LayoutParams lp = needOffsetView.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).topMargin += statusBarHeight(activity);
                    needOffsetView.setLayoutParams(lp);
                }
                OFFSET_VIEWS.put(needOffsetView, Boolean.TRUE);
            }
        }
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
