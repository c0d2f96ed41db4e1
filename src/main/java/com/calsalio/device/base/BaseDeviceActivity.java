/*
 * Base activity for device screens that adds a shared top bar and a loading dialog to the
 * presenter/model activity base. initView looks up the bar by id, makes its left button close the
 * activity and sets a transparent status bar; the top-bar helpers do nothing when the layout has
 * no such bar. showLoadingDialog and hideLoadingDialog work as a pair: with a custom loading
 * provider registered in CommonCusLoadingManager, the dialog it returns is remembered and handed
 * back for hiding; otherwise one ProgressLoadingDialog is created on first use and reused.
 */
package com.calsalio.device.base;

import android.app.Activity;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.device.ui.R;
import com.calsalio.ui.sdk.BaseDialog2;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ProgressLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

/**
 * activity基类，提取顶部bar
 *
 */
public abstract class BaseDeviceActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> {
    /**
     * Dialog returned by the custom loading provider in showLoadingDialog, kept so
     * hideLoadingDialog can pass the same instance to hideLoading.
     */
    private BaseDialog2 mCustomDialog;
    private ProgressLoadingDialog mCommonProgressDialog;
    /**
     * 顶部bar
     */
    protected CommonTopBar tophead;

    public void hideLoadingDialog() {
        // Uses the same provider test as showLoadingDialog, so hiding follows the way the dialog
        // was shown; the built-in dialog is not dismissed once the activity is finishing.
        if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
            CommonCusLoadingManager.getInstance().getCustomLoading().hideLoading(mCustomDialog);
        } else {
            if (mCommonProgressDialog != null && !isFinishing()) {
                mCommonProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void initView() {
        // Null when the subclass layout has no view with this id, which is why every top-bar
        // helper below checks for null.
        tophead = (CommonTopBar) findViewById(R.id.tophead);
        if (tophead != null) {
            tophead.setLeftClick(view -> closeActivity());
        }
        ScreenUtils.initStatusBarColorTransparent(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 隐藏左边红点
     */
    protected void setLeftInVisible() {
        if (tophead != null) {
            tophead.setLeftRedDot(false);
        }
    }

    protected void setRightIcon(int resId, View.OnClickListener rightListener) {
        if (tophead != null) {
            tophead.setRightIcon(resId, rightListener);
        }
    }

    protected void setRightText(String textRes, View.OnClickListener rightListener) {
        if (tophead != null) {
            tophead.setRightText(textRes, rightListener);
        }
    }

    /**
     * 标题
     */
    protected void setTopTitle(String title) {
        if (tophead != null) {
            tophead.setTitle(title);
        }
    }

    public void showLoadingDialog(String msg) {
        if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
            // mContext must be an Activity here because of the cast; the returned dialog is stored
            // for the later hide.
            mCustomDialog = (BaseDialog2) CommonCusLoadingManager.getInstance().getCustomLoading().showLoading((Activity) mContext, msg);
        } else {
            // Created once and reused, so repeated calls update one dialog instead of stacking new
            // ones.
            if (mCommonProgressDialog == null) {
                mCommonProgressDialog = new ProgressLoadingDialog(mContext);
            }
            mCommonProgressDialog.showMessage(msg);
        }
    }
}
