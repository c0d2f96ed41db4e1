/*
 * Shows and hides a loading dialog for an activity. When CommonCusLoadingManager has a custom
 * loading registered, both calls go to it and the dialog it returned is passed back on hide;
 * otherwise a ProgressLoadingDialog is used. That check is made again on every call.
 */
package com.dev.bind.ui.view;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.library.view.IShowLoading;
import com.calsalio.ui.sdk.BaseDialog2;
import com.calsalio.ui.sdk.ProgressLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

/**
 * 提供loading 视图
 */

public class ShowLoadingView implements IShowLoading {

    private BaseDialog2 mCustomDialog;
    private ProgressLoadingDialog mCommonProgressDialog;
    private Activity mDialogActivity;
    /**
     * Activity from the latest showLoading call; hideLoading skips dismissing while it is
     * finishing.
     */
    private Activity activity;

    @Override
    public void hideLoading() {
        if (CommonCusLoadingManager.getInstance().getCustomLoading() != null)
            CommonCusLoadingManager.getInstance().getCustomLoading().hideLoading(mCustomDialog);
        else if (null != mCommonProgressDialog) {
            if (null != activity && !activity.isFinishing()) {
                mCommonProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void showLoading(Activity activity, String s) {
        this.activity = activity;
        if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
            mCustomDialog = (BaseDialog2) CommonCusLoadingManager.getInstance().getCustomLoading().showLoading(activity, s);
        } else {
            // One ProgressLoadingDialog is created and then reused while the same activity is
            // passed in; a different activity gets a new dialog.
            if (null == mCommonProgressDialog || mDialogActivity != activity) {
                mCommonProgressDialog = new ProgressLoadingDialog(activity);
                mDialogActivity = activity;
            }
            // A null or empty message shows the dialog as it is; other text goes through
            // showMessage.
            if (TextUtils.isEmpty(s)) mCommonProgressDialog.show();
            else {
                mCommonProgressDialog.showMessage(s);
            }
        }
    }
}
