/*
 * Shows a short toast centred on screen, doing nothing for a null context or an empty message.
 */
package com.tortanex.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts shown in the middle of the screen.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showCenterToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context, when there is one, keeps the toast from holding the caller's
        // activity.
        Toast toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                message, Toast.LENGTH_SHORT);
        // CENTER with zero offsets puts it in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
