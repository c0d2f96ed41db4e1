/*
 * Base activity for the friend screens that applies shared slide animations to each forward start
 * and to finish, wires the top bar and status bar in initView, and reruns initParams on each
 * resume. The four animation ids are static, so a call to either animated start helper changes
 * them for all later transitions of every subclass instance until they are changed again.
 * Subclasses register views through setOnClickListener, which routes taps to this class's onClick,
 * where a one-second window measures the gap between clicks.
 */
package com.calsalio.hetfriendlibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.StringRes;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ProgressLoadingDialog;

public abstract class HetFriendBaseActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> implements View.OnClickListener {
    protected CommonTopBar topBar;
    public ProgressLoadingDialog loadingDialog;

    /**
     * Static defaults for the forward pair (enter/exit) and the back pair (backEnter/backExit),
     * shared by all instances.
     */
    private static int enterAnim = R.anim.push_in_right;
    private static int exitAnim = R.anim.push_out_left;
    private static int backEnterAnim = R.anim.push_in_left;
    private static int backExitAnim = R.anim.push_out_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void startTargetActivityWithAnim(Context context,
                                                   Class<?> target, int enterAnima, int exitAnima, int backEnterAnima, int backExitAnima) {
        // A zero argument keeps the current value, so passing 0 leaves that animation unchanged
        // rather than clearing it.
        if (0 != enterAnima) {
            enterAnim = enterAnima;
        }
        if (0 != exitAnima) {
            exitAnim = exitAnima;
        }
        if (0 != backEnterAnima) {
            backEnterAnim = backEnterAnima;
        }
        if (0 != backExitAnima) {
            backExitAnim = backExitAnima;
        }
        // The context is cast to Activity, so a context that is not an activity throws
        // ClassCastException.
        AppTools.startForwardActivity((Activity) context, target);
    }

    /**
     * 启动另一Activity,带动画
     *
     * @param activity
     * @param target
     * @param requestCode
     * @param enterAnima
     * @param exitAnima
     */
    public static void startTargetActyForResultWithAnim(Activity activity,
                                                        Class<?> target, int requestCode, Bundle bundle, int enterAnima, int exitAnima, int backEnterAnima, int backExitAnima) {
        if (0 != enterAnima) {
            enterAnim = enterAnima;
        }
        if (0 != exitAnima) {
            exitAnim = exitAnima;
        }
        if (0 != backEnterAnima) {
            backEnterAnim = backEnterAnima;
        }
        if (0 != backExitAnima) {
            backExitAnim = backExitAnima;
        }
        Intent intent = new Intent(activity, target);
        intent.putExtras(bundle);
        // With CLEAR_TOP, if the target already runs in the task, the activities above it are
        // finished and the intent goes to that existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void startTargetActyWithoutAnim(Context context,
                                                  Class<?> target) {
        AppTools.startForwardActivity((Activity) context, target);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the back pair replaces the default closing transition.
        overridePendingTransition(backEnterAnim, backExitAnim);
    }

    @Override
    protected void onLoginoutListener(String userId) {
        super.onLoginoutListener(userId);
        // After the base handling, this activity is also finished through the shared
        // ActivityManager.
        ActivityManager.getInstance().finishActivity(this);
    }

    private long lastClickTime;
    private long previousClickTime;

    @Override
    public void initView() {
        topBar = (CommonTopBar) findViewById(R.id.tophead);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Picks the status-bar helper by API level: Marshmallow (23) and later versus older
            // releases.
            ScreenUtils.initStatusBarColorTransparent1(this, false);
        }
        else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }
    }

    public abstract void initParams();

    @Override
    public void onClick(View v) {

        // Example with clicks at t, t+600 and t+1200 ms: the second and third each see a delta of
        // 600 and return early, because previousClickTime advances even on an early return. The
        // first click always passes, since previousClickTime starts at 0.
        lastClickTime = System.currentTimeMillis();
        long delta = lastClickTime - previousClickTime;
        if (delta < 1000){
            previousClickTime = lastClickTime;
            return;
        }
        previousClickTime = lastClickTime;
    }

    public void setOnClickListener(View... views){
        // A null array and null entries are skipped, so optional views can be passed.
        if(null != views && views.length > 0){
            for(View v : views){
                if(null != v){
                    v.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so initParams sees the latest intent stored by
        // onNewIntent.
        initParams();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls, including those from initParams on
        // the next resume, return it.
        setIntent(intent);
    }

    @Override
    public void tips(String msg) {
        showToast(msg);
    }

    protected void setTopTitle(String strTitle) {
        if (null != topBar) {
            topBar.setTitle(strTitle);
        }
    }

    protected void setLeftInVisible() {
        if (null != topBar) {
            topBar.setLeftRedDot(false);
        }
    }

    /**
     * 设置向上导航模式
     */
    protected void setUpNavigateMode() {
        if (null != topBar) {
            topBar.setUpNavigateMode();
        }
    }

    protected void setRightText(String str, View.OnClickListener listener) {
        if (null != topBar) {
            topBar.setRightText(str, listener);
        }
    }

    protected void setRightIcon(int icon, View.OnClickListener listener) {
        if (null != topBar) {
            topBar.setRightIcon(icon, listener);
        }
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Every start from a subclass applies the current forward pair, including the static
        // values last set by the helpers.
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void showToast(@StringRes int msg) {
        CommonToast.showToast(mContext,getString(msg));
    }

    public void showToast(String msg) {
        CommonToast.showToast(mContext,msg);
    }

}
