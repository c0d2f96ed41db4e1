/*
 * Holds stateless static helpers. Each reads only its arguments, except isNewerVersion, which also
 * reads the build's version name. compareVersion and versionPart split and parse version strings.
 * removeQueryParams rebuilds a URL from its own parsed query.
 */
package com.calsalio.agriculture.utils;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;

import com.calsalio.agriculture.BuildConfig;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the app's pages: list and text checks, colours with alpha, counts for
 * display, version comparison, URL query editing and the "shake" hint animation.
 */
public class Utils {

    /**
     * Accepts exactly six or eight hex digits after '#'; short forms and colour names do not
     * match.
     */
    private static final Pattern COLOR_PATTERN = Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");

    private Utils() {
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNullOrEmpty(Collection<?> list) {
        return isListEmpty(list);
    }

    public static boolean isNullOrEmptyText(CharSequence text) {
        // Text made only of whitespace also counts as empty.
        return text == null || text.toString().trim().isEmpty();
    }

    /**
     * True for "#RRGGBB" and "#AARRGGBB".
     */
    public static boolean isValidColor(String color) {
        // Leading and trailing spaces are trimmed before matching, so " #FFFFFF " passes.
        return color != null && COLOR_PATTERN.matcher(color.trim()).matches();
    }

    /**
     * The colour given as "#RRGGBB" (or "#AARRGGBB") with its alpha replaced by alphaPercent
     * (0..100) percent of full opacity.
     */
    public static int colorWithAlpha(String color, int alphaPercent) {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse; isValidColor
        // can check beforehand.
        int rgb = Color.parseColor(color);
        int percent = Math.max(0, Math.min(100, alphaPercent));
        // The float division rounds instead of truncating: 50 percent gives 127.5, which rounds to
        // 128.
        int alpha = Math.round(255 * percent / 100f);
        // Any alpha in the input colour is dropped; only red, green and blue are kept.
        return Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    /**
     * Count for display: as is below 10 000, else in units of 万 with one decimal (12 345 → "1.2万").
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Truncates to thousands, so the figure is never rounded up: 12 345 gives 12, so whole 1
        // and decimal 2, shown as "1.2万"; 19 999 shows as "1.9万".
        long tenths = count / 1000;
        long whole = tenths / 10;
        long decimal = tenths % 10;
        // A zero tenth is left out, so 20 000 shows as "2万", not "2.0万".
        return decimal == 0 ? whole + "万" : whole + "." + decimal + "万";
    }

    /**
     * True when the dotted version (e.g. "1.6.0") is newer than the running app's version name.
     */
    public static boolean isNewerVersion(String newVersion) {
        // Equal versions give false, so the same version is never offered as an update.
        return compareVersion(newVersion, BuildConfig.VERSION_NAME) > 0;
    }

    /**
     * Compares dotted versions part by part as numbers; missing parts count as 0 and non-digits
     * in a part are ignored.
     */
    public static int compareVersion(String v1, String v2) {
        // A null version has no parts and compares like "0"; the dot is escaped because split
        // takes a regex.
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            // Missing parts count as 0, so "1.6" equals "1.6.0", and "1.10" is newer than "1.9"
            // because 10 > 9 as numbers.
            long x = i < a.length ? versionPart(a[i]) : 0;
            long y = i < b.length ? versionPart(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        // Strips every non-digit, so "2-beta" reads as 2 and "rc" reads as 0.
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            // Too many digits for a long overflows; such a part counts as the largest possible.
            return Long.MAX_VALUE;
        }
    }

    /**
     * The URL without the named query parameters (other parameters and the fragment are kept).
     */
    public static String removeQueryParams(String url, String... names) {
        if (TextUtils.isEmpty(url) || names == null || names.length == 0) {
            // With no URL or no names, the input is returned untouched.
            return url;
        }
        Uri uri = Uri.parse(url);
        // A URL with no query is returned as given.
        if (uri.getQuery() == null) {
            return url;
        }
        // Keeps scheme, path and fragment and rebuilds the query from the parameters not named.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String key : uri.getQueryParameterNames()) {
            boolean drop = false;
            for (String name : names) {
                if (key.equals(name)) {
                    drop = true;
                    break;
                }
            }
            if (!drop) {
                // Every value of a repeated parameter is appended again, so a=1&a=2 stays a=1&a=2.
                for (String value : uri.getQueryParameters(key)) {
                    builder.appendQueryParameter(key, value);
                }
            }
        }
        return builder.build().toString();
    }

    /**
     * Shakes the view sideways between fromX and toX (pixels), cycles times, to draw attention
     * to it (e.g. the unchecked agreement box).
     */
    public static void shakeView(View view, float fromX, float toX, int cycles) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, fromX, toX);
        // CycleInterpolator runs the animation back and forth cycles times within the one
        // duration, so more cycles shake faster.
        animator.setInterpolator(new CycleInterpolator(cycles));
        // The whole shake lasts half a second whatever the cycle count.
        animator.setDuration(500L);
        animator.start();
    }
}
