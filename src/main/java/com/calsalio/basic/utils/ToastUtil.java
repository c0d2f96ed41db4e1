/*
 * Shows short or long toasts of text or string resources from any thread. Every show method goes
 * through show, which drops a null context or empty text. It then runs the toast at once on the
 * main thread or posts it to a handler on the main looper. makeText builds each toast with the
 * application context when there is one.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread; they are shown on the main thread.
 */
public class ToastUtil {

    /**
     * Bound to the main looper when the class loads, so toasts posted from background threads run
     * on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // The application context means the toast keeps no reference to the activity that asked
        // for it.
        return Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, duration);
    }

    private static void show(final Context context, final CharSequence text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                makeText(context, text, duration).show();
            }
        };
        // A Toast needs a thread with a Looper, so calls from other threads are posted. On the
        // main thread it runs directly, keeping toasts in call order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void showToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            // getString runs on the calling thread, so an unknown resId throws there, before
            // anything is posted.
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showShortToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLongToast(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_LONG);
        }
    }
}
