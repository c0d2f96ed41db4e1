/*
 * Base activity for message screens. It locks them to portrait, makes the status bar transparent,
 * finds the shared top bar, and shows or hides a loading dialog. Loading goes through an app-wide
 * handler when one is registered and through a local progress dialog otherwise; show and hide must
 * see the same choice, since each path stores and reads a different field. The top bar helpers do
 * nothing when the layout has no common_top_bar view.
 */
package com.calsalio.message.sdk.ui.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.message.sdk.R;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.BaseDialog2;
import com.calsalio.ui.sdk.ProgressLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

public abstract class BaseHetMessageActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> {

    private CommonTopBar topBar;
    /**
     * 加载等待提示
     */
    private ProgressLoadingDialog fallbackLoadingDialog;
    private BaseDialog2 loadingDialog;

    /**
     * With a handler registered, the dialog returned by the last showLoadingDialog is passed back
     * to it. Otherwise the fallback dialog is dismissed, but only while the activity is not
     * finishing.
     */
    public void hideLoadingDialog() {
        if (CommonCusLoadingManager.getInstance().getLoadingHandler() != null)
            CommonCusLoadingManager.getInstance().getLoadingHandler().hideLoading(loadingDialog);
        else {
            if (null != fallbackLoadingDialog && !isFinishing()) {
                fallbackLoadingDialog.dismiss();
            }
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);

        // API 23 and later use a different ScreenUtils status bar routine; both routines are
        // called with false.
        if (Build.VERSION.SDK_INT >= 23) {
            ScreenUtils.initStatusBarColorTransparent1(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is set before super.onCreate so the screen is portrait from creation.
        ScreenUtils.setScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onLoginoutListener(String msg) {
        super.onLoginoutListener(msg);
        // After the base class has handled logout, this screen is removed through the app's
        // activity manager.
        ActivityManager.getInstance().finishActivity(this);
    }

    protected void setLeftInVisible() {
        if (topBar != null) {
            topBar.setLeftRedDot(false);
        }
    }

    protected void setRightIcon(int imgResId, View.OnClickListener l) {
        if (topBar != null) {
            topBar.setRightIcon(imgResId, l);
        }
    }

    protected void setRightText(String text, View.OnClickListener l) {
        if (topBar != null) {
            topBar.setRightText(text, l);
        }
    }

    protected void setTopTitle(String text) {
        if (topBar != null) {
            topBar.setTitle(text);
        }
    }

    protected void setUpNavigateMode() {
        if (topBar != null) {
            topBar.setUpNavigateMode();
        }
    }

    public void showLoadingDialog(String text) {
        if (CommonCusLoadingManager.getInstance().getLoadingHandler() != null) {
            // The handler's returned dialog is kept so hideLoadingDialog can hand the same object
            // back. This cast requires mContext to be an Activity.
            loadingDialog = (BaseDialog2) CommonCusLoadingManager.getInstance().getLoadingHandler().showLoading((Activity) mContext, text);
        } else {
            // The fallback dialog is created once and reused on later calls; only its message
            // changes.
            if (fallbackLoadingDialog == null) {
                fallbackLoadingDialog = new ProgressLoadingDialog(mContext);
            }
            fallbackLoadingDialog.showMessage(text);
        }

    }
}
