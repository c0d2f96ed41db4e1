/*
 * Styles the status bar of an activity's window: its colour, a translucent mode that lets content
 * draw under it, and whether its icons are dark. Colour and translucency need API 21 and icon
 * colour API 23; on older versions or with a null activity the methods return without change. The
 * many public methods are aliases that end in setStatusBarColor, setIconsDark or setTranslucent.
 * setTranslucent also pushes a given view down by the status bar height, marking the view with a
 * tag so the push happens once.
 */
package com.tortanex.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tortanex.core.R;

/**
 * Status bar colour, translucency and icon colour (light or dark) for activities.
 */
public final class StatusBarUtil {

    /** Default alpha (0-255) of the dark veil drawn under a translucent status bar. */
    public static final int DEFAULT_STATUS_BAR_ALPHA = 112;

    private StatusBarUtil() {
    }

    /** Height of the status bar in px (the platform dimension, 24dp when it is not found). */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looked up by name in the platform's resources, since no public constant holds it.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            int height = res.getDimensionPixelSize(id);
            if (height > 0) {
                return height;
            }
        }
        // The fallback scales with density: 24dp at density 3 is 72px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                res.getDisplayMetrics()));
    }

    /**
     * Takes a colour resource id as its colour, and a colour value as itself.
     */
    private static int resolveColor(Context context, int colorOrRes) {
        // Values whose top byte is 0x7f are tried as a resource id first; if no colour resource
        // has that id, the value is used as a colour.
        if ((colorOrRes >>> 24) == 0x7f) {
            try {
                return context.getResources().getColor(colorOrRes);
            } catch (Resources.NotFoundException ignored) {
                // a colour whose alpha happens to be 0x7f
            }
        }
        return colorOrRes;
    }

    /** Paints the status bar with the colour (a colour value or a colour resource). */
    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A window with translucent status set ignores setStatusBarColor, and the colour is only
        // drawn when the window draws the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(resolveColor(activity, color));
    }

    /** Dark status bar icons, for light backgrounds. */
    public static void setLightMode(Activity activity) {
        setIconsDark(activity, true);
    }

    public static void setStatusBarDarkFont(Activity activity) {
        setIconsDark(activity, true);
    }

    private static void setIconsDark(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Read, changed and written back, so the other system UI flags on the decor view are kept.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** The app's standard status bar: white with dark icons. */
    public static void initStatusBar(Activity activity) {
        setStatusBarColor(activity, Color.WHITE);
        setLightMode(activity);
    }

    public static void applyStatusBarStyle(Activity activity) {
        initStatusBar(activity);
    }

    /**
     * Lets the content draw under a status bar veiled with black at the given alpha (0-255); the
     * offset view (e.g. a title bar) is pushed down by the status bar height.
     */
    public static void setTranslucent(Activity activity, int statusBarAlpha, View needOffsetView) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Out-of-range alpha is clamped: 300 becomes 255 and -5 becomes 0.
        int alpha = Math.max(0, Math.min(255, statusBarAlpha));
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        // The content now starts under the bar, hence the offset.
        offsetView(activity, needOffsetView);
    }

    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        setTranslucent(activity, statusBarAlpha, needOffsetView);
    }

    public static void setTranslucentForView(Activity activity, int statusBarAlpha, View needOffsetView) {
        setTranslucent(activity, statusBarAlpha, needOffsetView);
    }

    /** Adds the status bar height to the view's top margin, once per view. */
    private static void offsetView(Activity activity, View view) {
        // The tag makes repeated calls on the same view add the height only once.
        if (view == null || Boolean.TRUE.equals(view.getTag(R.id.core_status_bar_offset))) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view whose layout params carry no margins, or are null, gets extra top padding
        // instead.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += getStatusBarHeight(activity);
            view.setLayoutParams(lp);
        } else {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
        // Set after the change, so a view is only marked once it has actually been offset.
        view.setTag(R.id.core_status_bar_offset, Boolean.TRUE);
    }
}
