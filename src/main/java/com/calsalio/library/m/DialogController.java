package com.calsalio.library.m;

import android.app.Activity;
import android.content.Context;

/**
 * Shows a dialog and reports its outcome through the callback; dismiss and setCancelable act on
 * the activity the dialog belongs to.
 */
public interface DialogController<T> {

    /**
     * Show.
     *
     * @param context  the context
     * @param callback the callback
     */
    void showDialog(final Context context, DialogResultCallback<T> callback);

    /**
     * Dismiss.
     *
     * @param activity the activity
     */
    void dismiss(Activity activity);

    /**
     * Sets cancelable.
     *
     * @param activity   the activity
     * @param cancelable the cancelable
     */
    void setCancelable(Activity activity, boolean cancelable);
}
