/*
 * Base activity for the login UI screens. onCreate sets the layout from getLayoutId, binds views
 * with ButterKnife, then runs initView and initParams. Every startActivity, startActivityForResult
 * and finish call plays slide animations read from static fields, so a call to
 * startTargetActivityWithAnim changes them for all later transitions in every instance. It also
 * wraps the optional top bar, a loading dialog that defers to a registered custom loader, toasts
 * posted to the UI thread and a 500 ms click timer.
 */
package com.calsalio.hetloginuisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.BaseDialog2;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ProgressLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

/**
 * 基础类封装
 */

public abstract class GeneralBaseActivity extends HetBaseActivity implements View.OnClickListener {
    /**
     * Static, so the four animation ids are shared by every instance. Opening starts as
     * push-in-right/push-out-left and closing as push-in-left/push-out-right.
     */
    private static int mStartAnim_In = R.anim.push_in_right;
    private static int mStartAnim_Out = R.anim.push_out_left;
    private static int mFinishAnim_In = R.anim.push_in_left;
    private static int mFinishAnim_Out = R.anim.push_out_right;

    public Context mContext;
    protected CommonTopBar tophead;
    public ProgressLoadingDialog mLoading;
    private BaseDialog2 mCustomDialog;
    private ProgressLoadingDialog mCommonProgressDialog;
    private long mLastClickTime;
    private long mCurrentClickTime;

    /**
     * Stores the four animations before starting the target, so they stay in force for all later
     * transitions until set again. The context must be an Activity or the cast throws
     * ClassCastException.
     */
    public static void startTargetActivityWithAnim(Context context, Class<?> tarActivity, int startAnim_in, int startAnim_out, int finishAnim_in, int finishAnim_out) {
        mStartAnim_In = startAnim_in;
        mStartAnim_Out = startAnim_out;
        mFinishAnim_In = finishAnim_in;
        mFinishAnim_Out = finishAnim_out;
        AppTools.startForwardActivity(((Activity) context), tarActivity);
    }

    public static void startTargetActyWithoutAnim(Context context, Class<?> tarActivity) {
        AppTools.startForwardActivity(((Activity) context), tarActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout is set before ButterKnife.bind and initView look up views in
        // it. mContext is assigned before initView and initParams, which may read colours through
        // it.
        setContentView(getLayoutId());
        mContext = this;
        ButterKnife.bind(this);
        initView();
        initParams();
    }

    /**
     * 获取布局文件Id
     */
    public abstract int getLayoutId();

    /**
     * 处理逻辑
     */
    public void initParams() {
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the shared closing pair replaces the default exit transition.
        overridePendingTransition(mFinishAnim_In, mFinishAnim_Out);
    }

    /**
     * 关闭Dialog
     */
    public void hideLoadingDialog() {
        // When a custom loader is registered it handles hiding and receives the dialog it returned
        // from showLoadingDialog, which is null if nothing was shown yet. Otherwise the built-in
        // dialog is dismissed only while the activity is not finishing.
        if (CommonCusLoadingManager.getInstance().getLoadingListener() != null) {
            CommonCusLoadingManager.getInstance().getLoadingListener().hideLoading(mCustomDialog);
        } else if (mCommonProgressDialog != null && !isFinishing()) {
            mCommonProgressDialog.dismiss();
        }
    }

    public void initView() {
        // tophead stays null when the layout has no view with this id, which is why every top bar
        // helper below checks for null first.
        tophead = (CommonTopBar) findViewById(R.id.tophead);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScreenUtils.initStatusBarColorTransparent1(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }

    }

    @Override
    public void onClick(View v) {
        // Records the click time. A click less than 500 ms after the previous one returns early:
        // clicks at 1000 and 1300 ms differ by 300 and return early. Both paths move the last time
        // forward.
        mCurrentClickTime = System.currentTimeMillis();
        if (mCurrentClickTime - mLastClickTime < 500) {
            mLastClickTime = mCurrentClickTime;
            return;
        }
        mLastClickTime = mCurrentClickTime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onLoginoutListener(String s) {
        super.onLoginoutListener(s);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // one that created the activity.
        setIntent(intent);
    }


    protected void setUpNavigateMode() {
        if (tophead != null) {
            tophead.setUpNavigateMode();
        }
    }

    protected void setLeftInVisible() {
        if (tophead != null) {
            // Only turns off the left red dot on the top bar.
            tophead.setLeftRedDot(false);
        }
    }

    protected void setTopTitle(String title) {
        if (tophead != null) {
            tophead.setTitle(title);
        }
    }

    protected void setTopBgWhite() {
        if (tophead != null) {
            tophead.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
        }
    }

    /**
     * Uses the same colours as setTopBgWhite, but also clears the title and sets a back icon whose
     * click finishes the activity with the finish animation.
     */
    protected void setTopBarBgWhite() {
        if (tophead != null) {
            tophead.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");
            tophead.setLeftIcon(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void setRightIcon(int resourcesId, View.OnClickListener listener) {
        if (tophead != null) {
            tophead.setRightIcon(resourcesId, listener);
        }
    }

    protected void setRightText(String text, View.OnClickListener listener) {
        if (tophead != null) {
            tophead.setRightText(text, listener);
        }
    }

    /**
     * 设置点击事件
     *
     * @param views 视图
     */
    public void setOnClickListeners(View... views) {
        // A null or empty array is ignored. Each view reports its clicks to this activity's
        // onClick.
        if (views != null && views.length > 0) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void tips(String msg) {
        showToast(msg);

    }

    public void tips(@StringRes int msgId) {
        showToast(msgId);
    }

    /**
     * 显示进度dialog
     */
    public void showLoadingDialog(String msg) {
        // A registered custom loader takes over, and its result is cast to BaseDialog2 and kept
        // for hideLoadingDialog. Otherwise one ProgressLoadingDialog is created lazily and reused
        // on later calls, with only its message changed.
        if (CommonCusLoadingManager.getInstance().getLoadingListener() != null) {
            mCustomDialog = (BaseDialog2) CommonCusLoadingManager.getInstance().getLoadingListener().showLoading((Activity) mContext, msg);
        } else {
            if (mCommonProgressDialog == null) {
                mCommonProgressDialog = new ProgressLoadingDialog(this.mContext);
            }
            mCommonProgressDialog.showMessage(msg);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Each start path plays the shared start animations after the call, so transitions change
        // globally once startTargetActivityWithAnim updates them.
        overridePendingTransition(mStartAnim_In, mStartAnim_Out);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(mStartAnim_In, mStartAnim_Out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(mStartAnim_In, mStartAnim_Out);
    }

    /**
     * 显示Toast消息
     */
    public void showToast(final String msg) {
        // Posting to the UI thread lets callers show a toast from background threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonToast.showToastText(mContext, msg);
            }
        });
    }

    public void showToast(@StringRes final int msgId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonToast.showToastText(mContext, getString(msgId));
            }
        });
    }
}
