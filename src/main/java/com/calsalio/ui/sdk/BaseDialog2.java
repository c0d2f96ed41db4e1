/*
 * Dialog base that guards show and dismiss against a dying host. hostActivity unwraps the dialog's
 * context to its Activity. show does nothing once that activity is finishing, and dismiss does
 * nothing when the dialog is not showing or the activity is already destroyed. When no Activity is
 * found, both fall through to the normal Dialog behaviour.
 */
package com.calsalio.ui.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Base of the SDK's dialogs: a plain Dialog that does not show or dismiss while its activity is
 * finishing (which would leak or crash the window).
 */
public class BaseDialog2 extends Dialog {

    public BaseDialog2(Context context) {
        super(context);
    }

    public BaseDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Walks the ContextWrapper chain because the dialog's context is usually a theme wrapper
     * around the activity; returns null when the chain ends without an Activity.
     */
    private Activity hostActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void show() {
        Activity activity = hostActivity();
        if (activity != null && activity.isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        Activity activity = hostActivity();
        if (activity != null && activity.isDestroyed()) {
            return;
        }
        super.dismiss();
    }
}
