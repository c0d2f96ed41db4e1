/*
 * Abstract base for the login screens. It keeps one set of transition animations in static fields,
 * shared by all subclasses, and applies them on every start and finish. It also shows loading
 * dialogs through a registered custom loader or a built-in dialog, posts toasts on the UI thread
 * and offers top bar helpers. Page visits are reported to HetLoginTrack on resume and pause.
 * Subclasses implement initParams, which runs in onCreate after the superclass setup, and the top
 * bar helpers need initView to have found the bar.
 */
package com.calsalio.hetloginuisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.hetloginuisdk.HetLoginTrack;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.BaseDialog2;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ProgressLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

public abstract class BaseHetLoginSDKActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E>
        implements View.OnClickListener {

    /**
     * These four ids are static, so a change made by either launch helper affects every later
     * transition of every subclass, not only the screen being opened.
     */
    private static int mStartAnim_In = R.anim.push_in_right;
    private static int mStartAnim_Out = R.anim.push_out_left;
    private static int mFinishAnim_In = R.anim.push_in_left;
    private static int mFinishAnim_Out = R.anim.push_out_right;

    private long mCurrentClickTime;
    private long mLastClickTime;
    private ProgressLoadingDialog mCommonProgressDialog;
    private BaseDialog2 mCustomDialog;

    protected CommonTopBar tophead;

    /**
     * @param mStartAnim_In    进入动画
     * @param mStartAnim_Out   退出动画
     * @param mFinishAnim_Out  前一个activity结束前动画
     * @param mFinishAnim_Out2 本身activity结束前动画
     */
    public static void startTargetActivityWithAnim(Context context, Class<?> target, int mStartAnim_In,
                                                   int mStartAnim_Out, int mFinishAnim_Out, int mFinishAnim_Out2) {
        // A zero argument keeps the current animation. The third argument replaces the enter
        // animation used on finish, and the fourth replaces the exit animation used on finish.
        if (mStartAnim_In != 0) {
            BaseHetLoginSDKActivity.mStartAnim_In = mStartAnim_In;
        }
        if (mStartAnim_Out != 0) {
            BaseHetLoginSDKActivity.mStartAnim_Out = mStartAnim_Out;
        }
        if (mFinishAnim_Out != 0) {
            BaseHetLoginSDKActivity.mFinishAnim_In = mFinishAnim_Out;
        }
        if (mFinishAnim_Out2 != 0) {
            BaseHetLoginSDKActivity.mFinishAnim_Out = mFinishAnim_Out2;
        }
        // context must be an Activity, or the cast throws ClassCastException.
        AppTools.startForwardActivity((Activity) context, target);
    }

    /*
     * @param mStartAnim_In    进入动画
     * @param mStartAnim_Out   退出动画
     * @param mFinishAnim_Out  前一个activity结束前动画
     * @param mFinishAnim_Out2 本身activity结束前动画
     */
    public static void startTargetActyForResultWithAnim(Activity context, Class<?> target, int requestCode, Bundle bundle,
                                                        int mStartAnim_In, int mStartAnim_Out, int mFinishAnim_Out, int mFinishAnim_Out2) {
        if (mStartAnim_In != 0) {
            BaseHetLoginSDKActivity.mStartAnim_In = mStartAnim_In;
        }
        if (mStartAnim_Out != 0) {
            BaseHetLoginSDKActivity.mStartAnim_Out = mStartAnim_Out;
        }
        if (mFinishAnim_Out != 0) {
            BaseHetLoginSDKActivity.mFinishAnim_In = mFinishAnim_Out;
        }
        if (mFinishAnim_Out2 != 0) {
            BaseHetLoginSDKActivity.mFinishAnim_Out = mFinishAnim_Out2;
        }

        Intent intent = new Intent(context, target);
        intent.putExtras(bundle);
        // CLEAR_TOP: if the target already runs in the task, the activities above it are closed
        // instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, requestCode);
        // The start animations read here are the static values just updated, so zero arguments
        // reuse the earlier setting.
        context.overridePendingTransition(BaseHetLoginSDKActivity.mStartAnim_In, BaseHetLoginSDKActivity.mStartAnim_Out);
    }

    public static void startTargetActyWithoutAnim(Context context, Class<?> target) {
        // The shared animation fields stay unchanged; context must be an Activity.
        AppTools.startForwardActivity((Activity) context, target);
    }

    @Override
    public void finish() {
        super.finish();
        // Calling after super.finish applies the shared finish animations to this screen's exit.
        overridePendingTransition(mFinishAnim_In, mFinishAnim_Out);
    }

    public void hideLoadingDialog() {
        // Takes the same branch as the show methods: the custom loader hides the dialog it
        // returned, otherwise the built-in dialog is dismissed, but only while the activity is not
        // finishing.
        if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
            CommonCusLoadingManager.getInstance().getCustomLoading().hideLoading(mCustomDialog);
        } else {
            if (mCommonProgressDialog != null) {
                if (!isFinishing()) {
                    mCommonProgressDialog.dismiss();

                }
            }
        }
    }

    @Override
    public void initView() {
        // The top bar helpers below do nothing until this lookup has found a view with the id
        // tophead.
        tophead = findViewById(R.id.tophead);
        ScreenUtils.initStatusBarColorTransparent(this, false);
    }

    @Override
    public void onClick(View view) {
        mCurrentClickTime = System.currentTimeMillis();
        long deltaTime = mCurrentClickTime - mLastClickTime;
        // Clicks less than 1000 ms after the previous one return early. Both branches update the
        // timestamp, so each rapid click restarts the window: clicks at 0, 800 and 1600 ms all
        // return early after the first.
        if (deltaTime < 1000) {
            mLastClickTime = mCurrentClickTime;
            return;
        }

        mLastClickTime = mCurrentClickTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass parameter setup runs after the superclass onCreate has finished.
        initParams();
    }

    @Override
    protected void onLoginoutListener(String reason) {
        super.onLoginoutListener(reason);
        // Each login screen closes itself when the login-out notice arrives.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it rather than the one the
        // activity was created with.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Flag 2 is reported as a page pause, under the fully qualified class name.
        HetLoginTrack.getInstance().trackPage(2, getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flag 1 is reported as a page resume, under the same page name used in onPause.
        HetLoginTrack.getInstance().trackPage(1, getClass().getName());
    }

    protected void setLeftInVisible() {
        if (null != tophead) {
            tophead.setLeftRedDot(false);
        }
    }

    public void setOnClickListener(View... view) {
        // A null array and null entries are skipped, so optional views can be passed directly.
        if (view != null && view.length > 0) {
            for (View v : view) {
                if (v != null) {
                    v.setOnClickListener(this);
                }
            }
        }
    }

    protected void setRightIcon(int iconId, View.OnClickListener listener) {
        if (null != tophead) {
            tophead.setRightImage(iconId, listener);
        }
    }

    protected void setRightText(String rightStr, View.OnClickListener listener) {
        if (null != tophead) {
            tophead.setRightTextButton(rightStr, listener);
        }
    }

    protected void setTopBarBgWhite() {
        if (null != tophead) {
            tophead.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");
            // The back arrow calls finish, so leaving through it also plays the finish animations.
            tophead.setLeftImage(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void setTopTitle(String titleStr) {
        if (null != tophead) {
            tophead.setTitle(titleStr);
        }
    }

    protected void setUpNavigateMode() {
        if (null != tophead) {
            tophead.setUpNavigate();
        }
    }

    public void showLoadingDialog(String tip) {
        // A registered custom loader takes priority, and its result is cast to BaseDialog2 and
        // kept so hideLoadingDialog can pass it back. mContext is cast to Activity.
        if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
            mCustomDialog = (BaseDialog2) CommonCusLoadingManager.getInstance().getCustomLoading().showLoading((Activity) mContext, tip);
        } else {
            // The built-in dialog is created once and reused by later calls.
            if (mCommonProgressDialog == null) {
                mCommonProgressDialog = new ProgressLoadingDialog(mContext);
            }
            mCommonProgressDialog.showMessage(tip);
        }
    }

    public void showToast(@StringRes int messageId) {
        // Posting to the UI thread lets background callbacks call this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonToast.showToastText(mContext, BaseHetLoginSDKActivity.this.getString(messageId));
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(mStartAnim_In, mStartAnim_Out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(mStartAnim_In, mStartAnim_Out);
    }

    @Override
    public void tips(String message) {
        // Messages from the superclass tips callback are shown as toasts on the UI thread.
        showToast(message);
    }

    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonToast.showToastText(mContext, message);
            }
        });
    }

    /**
     * Called from onCreate right after the superclass setup; subclasses read their launch
     * arguments here.
     */
    public abstract void initParams();

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        // This overload also applies the start animations after the launch.
        overridePendingTransition(mStartAnim_In, mStartAnim_Out);
    }

    public void showLoadingDialog() {
        // Same flow as showLoadingDialog(String), with an empty message.
        if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
            mCustomDialog = (BaseDialog2) CommonCusLoadingManager.getInstance().getCustomLoading().showLoading((Activity) mContext, "");
        } else {
            if (mCommonProgressDialog == null) {
                mCommonProgressDialog = new ProgressLoadingDialog(mContext);
            }
            mCommonProgressDialog.showMessage("");
        }
    }
}
