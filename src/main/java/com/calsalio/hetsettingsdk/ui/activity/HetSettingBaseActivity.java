/*
 * initView finds the optional top bar and makes the status bar transparent, and the top-bar
 * helpers do nothing when the layout has no bar. showLoadingDialog and hideLoadingDialog go to the
 * custom loading provider when CommonCusLoadingManager has one, keeping its returned handle to
 * hide it later. Otherwise they reuse one ProgressLoadingDialog. onDestroy hides whatever loading
 * UI is showing before the base tears down.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ProgressLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

/**
 * Base of the setting library's screens (feedback list, add, detail, product picker, web pages):
 * the shared top bar (R.id.common_top_bar, optional), the loading dialog, a click debounce and
 * the close-on-timeout rule. Subclasses supply getLayoutId and call super.initView first.
 */
public abstract class HetSettingBaseActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E>
        implements View.OnClickListener {

    protected CommonTopBar topBar;
    private ProgressLoadingDialog loadingDialog;
    /**
     * Handle returned by the custom provider's showLoading and passed back to hideLoading. Only
     * the latest one is kept.
     */
    private Object customLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is set by the base before initView runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScreenUtils.initStatusBarColorTransparent1(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }
    }

    protected void setTopTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    /**
     * The top bar's left arrow closes this screen.
     */
    protected void setUpNavigateMode() {
        if (topBar != null) {
            topBar.setUpNavigateMode();
        }
    }

    protected void setRightText(String text, View.OnClickListener listener) {
        if (topBar != null) {
            topBar.setRightText(text, listener);
        }
    }

    public void showLoadingDialog(String msg) {
        if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
            // mContext is cast to Activity, so it must be the activity itself.
            customLoading = CommonCusLoadingManager.getInstance().getCustomLoading().showLoading((Activity) mContext, msg);
            return;
        }
        // Created once on first use and reused for every later message.
        if (loadingDialog == null) {
            loadingDialog = new ProgressLoadingDialog(mContext);
        }
        loadingDialog.showMessage(msg);
    }

    public void hideLoadingDialog() {
        if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
            CommonCusLoadingManager.getInstance().getCustomLoading().hideLoading(customLoading);
            return;
        }
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A request that timed out closes the screen after telling the user.
     */
    public void timeOutFinish() {
        // The loading UI is hidden before the toast and finish, so it is not left over a closing
        // screen.
        hideLoadingDialog();
        CommonToast.showToast(this, getString(R.string.common_setting_time_out));
        finish();
    }

    /**
     * Subclasses that register themselves as click listener dispatch by view id after calling
     * this; the base handles no view itself.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }
}
