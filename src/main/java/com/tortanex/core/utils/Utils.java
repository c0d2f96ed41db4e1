/*
 * Static helpers used by views and screens. They cover null-safe emptiness checks, turning a
 * failure into a display text, dp-to-pixel conversion from the system display metrics, a
 * reflective method call that reports any failure as null, and a guarded popup show. The class
 * holds no state and cannot be instantiated, so every member is called statically.
 */
package com.tortanex.core.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Small helpers shared by the screens: emptiness checks, error texts, dp conversion, reflective
 * calls and popup placement.
 */
public final class Utils {
    private Utils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyList(Collection<?> list) {
        // Gives the same result as isEmpty, so a null list also counts as empty.
        return isEmpty(list);
    }

    public static boolean isEmptyString(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The message to show for a failed request: the server's message, or defaultMessage for
     * network failures (IOException) and errors without a message.
     */
    public static String getErrorMessage(Throwable throwable, String defaultMessage) {
        // A network failure is recognised directly or when it is wrapped one level deep as the
        // cause; deeper causes are not examined, and their messages are used as they are.
        if (throwable == null || throwable instanceof IOException || throwable.getCause() instanceof IOException) {
            return defaultMessage;
        }
        String message = throwable.getMessage();
        return TextUtils.isEmpty(message) ? defaultMessage : message;
    }

    public static int dp2px(float dp) {
        // Uses the system resources' metrics rather than a context's and rounds to the nearest
        // pixel, e.g. 1.5 dp at density 2.0 gives 3 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Calls a method by name (also a non-public one) on target; failures are swallowed.
     *
     * @return the method's result, or null when the call failed
     */
    public static Object invokeMethod(Class<?> clazz, Object target, String methodName,
                                      Class<?>[] parameterTypes, Object... args) {
        try {
            // getDeclaredMethod finds only methods declared on clazz itself, so a method inherited
            // from a superclass ends in the null result.
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            // This is what lets private and protected methods be called.
            method.setAccessible(true);
            // A void method or one that returns null gives the same null result as a failed call.
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows the popup right below the anchor, unless the activity is finishing or the popup is
     * already showing.
     */
    public static void showPopupWindow(Activity activity, View anchor, PopupWindow popupWindow) {
        // The isFinishing check keeps the popup off an activity that is being torn down, and the
        // isShowing check avoids a second show of the same popup.
        if (activity == null || activity.isFinishing() || anchor == null || popupWindow == null
                || popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAsDropDown(anchor);
    }
}
