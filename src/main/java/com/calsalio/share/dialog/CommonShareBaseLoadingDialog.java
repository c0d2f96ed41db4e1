/*
 * Base Dialog for the share sheets: it is built with a theme the caller gives and cancels on an
 * outside touch. show does nothing once the owning Activity is finishing, and dismiss acts only on
 * a showing dialog, so both may be called at any point in the Activity's life.
 */
package com.calsalio.share.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 分享对话框基类：a themed Dialog (the share dialogs pass their bottom-sheet style) that closes on
 * a touch outside its window.
 */
public class CommonShareBaseLoadingDialog extends Dialog {

    public CommonShareBaseLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Shows the dialog only while its Activity is alive; showing on a finishing Activity would
     * leak the window.
     */
    @Override
    public void show() {
        Context context = getContext();
        // A Dialog built with a theme wraps the given context in a ContextThemeWrapper, so one
        // layer is unwrapped to reach the Activity.
        if (context instanceof android.view.ContextThemeWrapper) {
            context = ((android.view.ContextThemeWrapper) context).getBaseContext();
        }
        if (context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that was never shown or is already closed is silently skipped.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
