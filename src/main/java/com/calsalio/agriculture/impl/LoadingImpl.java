/*
 * Supplies the app's LoadingDialog to the UI SDK's LoadingController. showLoading builds a dialog
 * for an activity and returns it, and the caller passes that same instance back to hideLoading to
 * dismiss it.
 */
package com.calsalio.agriculture.impl;

import android.app.Activity;

import com.tortanex.core.ui.loading.LoadingDialog;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.LoadingController;

public class LoadingImpl implements LoadingController<LoadingDialog> {

    @Override
    public LoadingDialog showLoading(Activity activity, String message) {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        // activity must be non-null, since it is dereferenced here.
        Logc.info("===>>>showLoading, activity: " + activity + ", " + activity.isFinishing());
        Logc.info("===>>>showLoading, loadingDialog: " + loadingDialog);
        // On a finishing activity the dialog is not shown, but it is still returned, so callers
        // can pass it to hideLoading as usual.
        if (!activity.isFinishing()) {
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
        return loadingDialog;
    }

    @Override
    public void hideLoading(LoadingDialog loadingDialog) {
        Logc.info("===>>>hideLoading, loadingDialog: " + loadingDialog);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
