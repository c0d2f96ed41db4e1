/*
 * Sets up the status bar and orientation of an activity's window, and reads the status bar height.
 * Both transparent-bar methods clear the translucent flag, let the window draw the bar background,
 * make the bar transparent and lay the content out beneath it. The first replaces the decor view's
 * system UI flags; the second adds to the existing ones and can also turn dark icons off. Before
 * API 21 only the translucent flag is used, and dark icons need API 23.
 */
package com.calsalio.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar and orientation helpers.
 */
public class ScreenUtils {

    /**
     * Makes the status bar transparent and lets the content draw under it.
     */
    public static void initStatusBarColorTransparent(Activity activity) {
        // Gives light icons, because false leaves the light status bar bit unset.
        initStatusBarColorTransparent(activity, false);
    }

    /**
     * Makes the status bar transparent and lets the content draw under it.
     *
     * @param darkIcons true for dark status bar icons (on a light background, API 23+)
     */
    public static void initStatusBarColorTransparent(Activity activity, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status flag would draw a scrim and override setStatusBarColor, so it
            // is cleared first. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to
            // paint the bar colour at all.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN puts the content under the bar, and LAYOUT_STABLE keeps the insets
            // steady when bars hide and show. The content then needs its own top padding, which
            // getStatusBarHeight can size.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // This replaces every system UI flag set earlier on the decor view;
            // initStatusBarColorTransparent1 keeps them instead.
            window.getDecorView().setSystemUiVisibility(flags);
        } else {
            // Before API 21 the bar cannot be coloured; the translucent flag gives a
            // semi-transparent bar with the content laid out under it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * API 23+ form: transparent status bar whose icon colour follows darkIcons, keeping the
     * system UI flags already set.
     */
    public static void initStatusBarColorTransparent1(Activity activity, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        // Below API 23 the light icon bit does not exist, so this hands over to the other form,
        // which ignores darkIcons on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initStatusBarColorTransparent(activity, darkIcons);
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing matters here because the flags start from the current value: a screen going
            // from dark icons back to light ones needs the bit removed.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * @param orientation an ActivityInfo.SCREEN_ORIENTATION_* value
     */
    public static void setScreenOrientation(Activity activity, int orientation) {
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * @return the status bar height in pixels, or 0 when unknown
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Looks the platform dimen up by name; getIdentifier answers 0 when it is not found, hence
        // the id > 0 test.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Same as {@link #getStatusBarHeight(Context)}. */
    public static int getStatusHeight(Activity activity) {
        return getStatusBarHeight(activity);
    }
}
