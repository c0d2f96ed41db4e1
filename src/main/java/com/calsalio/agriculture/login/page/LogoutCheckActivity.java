/*
 * Confirms account deletion with a verification code for the account passed in by
 * startCheckActivity. Send and next clicks pass through ClickLimitAop and call the presenter,
 * which answers through getVeryCode, checkVeryCode or onFailed. A successful send starts a
 * per-second countdown on a one-thread scheduler. That countdown shares mLessTime and isWaiting
 * with the click handler to block resends. onDestroy passes through ActivityAndFragmentLogAop and
 * stops both the countdown and the scheduler.
 */
package com.calsalio.agriculture.login.page;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.agriculture.login.R;
import com.calsalio.agriculture.service.ISettingService;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdApi;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdContract;
import com.calsalio.hetloginbizsdk.presenter.RegisterFindPwdPresenter;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * @desc 注销账号验证登录账号页面
 */
public class LogoutCheckActivity extends
        BaseHetLoginSDKActivity<RegisterFindPwdPresenter, RegisterFindPwdApi> implements
        RegisterFindPwdContract.RegisterFindPwdView {
    public static final String TAG = "LogoutCheckActivity";
    private static JoinPoint.StaticPart onDestroyJoinPoint;
    private static JoinPoint.StaticPart onClickJoinPoint;
    private TextView mTvTitle;
    private TextView mTvAccount;
    private CommonEditText mEtVeryCode;
    private TextView mTvSendCode;
    private Button mBtnNext;
    private ScheduledFuture<?> scheduledFuture;
    /**
     * True from the first countdown tick until the tick after zero. While it is true, taps on the
     * send-code text are ignored.
     */
    private boolean isWaiting;

    private ScheduledExecutorService mCountDownService;
    private String mAccount;

    private int mLessTime = 120;

    static {
        ajc$preClinit();
    }

    // Static join point parts handed to the aspects for onDestroy and onClick
    private static void ajc$preClinit() {
        Factory factory = new Factory("LogoutCheckActivity.java", LogoutCheckActivity.class);
        onDestroyJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.calsalio.agriculture.login.page.LogoutCheckActivity", "", "", "", "void"), 100);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.login.page.LogoutCheckActivity", "android.view.View", "v", "",
                        "void"), 115);
    }

    public static void startCheckActivity(Activity activity, String account) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        AppTools.startForwardActivity(activity, LogoutCheckActivity.class, bundle, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logout_check_layout;
    }

    @Override
    public void initParams() {
        setTopBarBgWhite();
        // Uses mTvTitle and mTvSendCode, so initView must already have run; otherwise these calls
        // fail with a null pointer.
        mTvTitle.setText(getResources().getString(R.string.account_check));
        changeSendCode(TYPE_NORMAL,
                getResources().getString(R.string.str_send_code));

        if (mCountDownService == null) {
            mCountDownService = Executors.newScheduledThreadPool(1);
        }
    }

    @Override
    public void initView() {
        super.initView();
        mTvTitle = (TextView) findViewById(R.id.tv_title_name);
        mTvAccount = (TextView) findViewById(R.id.tv_register_account);
        mEtVeryCode = (CommonEditText) findViewById(R.id.et_very_code);
        mTvSendCode = (TextView) findViewById(R.id.tv_send_code);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        setOnClickListener(mBtnNext, mTvSendCode);

        mAccount = getIntent().getStringExtra("account");
        mTvAccount.setText(mAccount);
    }

    @Override
    protected void setTopBarBgWhite() {
        CommonTopBar tophead = this.tophead;
        if (tophead != null) {
            tophead.setTitle("注销账户");
            this.tophead.setLeftButton(R.drawable.icon_back_white, new LogoutCheckActivity$1(this));
        }
    }

    // Click handling runs through ClickLimitAop's around advice
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            ClickLimitAop aop = ClickLimitAop.getInstance();
            Object[] state = {this, v, joinPoint};
            // The body in onClickAroundBody runs only when ClickLimitAop's advice proceeds through
            // the closure. If the advice does not proceed, nothing below runs.
            aop.limitClickAround(new LogoutCheckActivity$OnClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Static click body run from LogoutCheckActivity$OnClickClosure. It calls the base class's
     * onClick through super$onClick first, then dispatches on the view id; other ids do nothing
     * here.
     */
    static final void onClickAroundBody(LogoutCheckActivity activity, View v, JoinPoint joinPoint) {
        activity.super$onClick(v);
        int id = v.getId();
        if (id == R.id.tv_send_code) {
            // A countdown is running, so a second code request is refused until the tick after
            // zero clears isWaiting.
            if (activity.isWaiting) {
                return;
            }
            activity.sendVeryCode();
        } else if (id == R.id.btn_next) {
            activity.next();
        }
    }

    /**
     * An empty field shows a toast and sends nothing. Otherwise a loading dialog stays up until
     * checkVeryCode or onFailed hides it.
     */
    private void next() {
        String veryCode = mEtVeryCode.getText().toString();
        if (TextUtils.isEmpty(veryCode)) {
            CommonToast.showToastText(mContext, getResources().getString(R.string.login_verycode_nonnull));
            return;
        }
        showLoadingDialog();
        mPresenter.checkVeryCodeForPassword("", mAccount, veryCode);
    }

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_UNABLE = 2;

    // Only the text is applied; the type is not used
    private void changeSendCode(int type, String toastMsg) {
        if (!TextUtils.isEmpty(toastMsg)) {
            mTvSendCode.setText(toastMsg);
        }
    }

    /**
     * The countdown starts only in getVeryCode. Until the server replies, isWaiting stays false
     * and does not block a second tap.
     */
    private void sendVeryCode() {
        mEtVeryCode.requestFocus();
        showLoadingDialog("");
        mPresenter.getVeryCodeForPassword("", mAccount);
    }

    /**
     * 验证成功回调
     */
    @Override
    public void checkVeryCode(String radomCode) {
        // A non-empty random code means the check passed. The code opens the feedback screen
        // through the ISettingService that ARouter finds, then closes this screen. An empty code
        // keeps the user here with an error toast.
        if (!TextUtils.isEmpty(radomCode)) {
            Logc.info("check success");
            ARouter.getInstance().navigation(ISettingService.class)
                    .startFeedbackAddAty(this, new ArrayList<>(), true);
            hideLoadingDialog();
            finish();
        } else {
            showToast(getString(R.string.login_vericode_error));
            hideLoadingDialog();
        }
    }

    @Override
    public void getVeryCode(String code) {
        // Each successful send restarts the countdown from 120 seconds, so the first tick shows
        // 119s.
        mLessTime = 120;
        startCountDown();
        hideLoadingDialog();
    }

    @Override
    public void onFailed(int errorId, String msg) {
        // Only these error ids get a local string; any other id shows the server's msg as given.
        if (errorId == 100021001) {
            msg = mContext.getString(R.string.login_error_code_100021001);
        } else if (errorId == 100021304) {
            // For this id, a countdown started earlier, whether running or finished, is cancelled
            // and restarted from 120. If none has started yet, no countdown begins.
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
                mLessTime = 120;
                startCountDown();
            }
            msg = getString(R.string.login_error_code_100021304);
        } else if (errorId == 100021300 ||
                errorId == 100021301) {
            msg = getString(R.string.login_vericode_error);
        }
        showToast(msg);
        hideLoadingDialog();
    }

    private void startCountDown() {
        if (mCountDownService != null) {
            // Ticks start at once and repeat every second on the scheduler thread. Nothing is
            // scheduled if initParams never created the scheduler.
            scheduledFuture = mCountDownService.scheduleAtFixedRate(new CountDownTimeRunnable(), 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * One countdown tick. Traced from 120, ticks 1 to 120 show 119s down to 0s. Tick 121 sees 0,
     * shows the resend text, clears isWaiting and cancels its own future.
     */
    class CountDownTimeRunnable implements Runnable {
        @Override
        public void run() {
            isWaiting = true;
            if (mLessTime > 0) {
                mLessTime--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String lessTimeWithSuffix = mLessTime + "s";
                        changeSendCode(TYPE_UNABLE, lessTimeWithSuffix);
                    }
                });
            } else if (mLessTime == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isWaiting = false;
                        changeSendCode(TYPE_UNABLE, getResources().getString(R.string.login_func_resend));
                    }
                });
                try {
                    // Without this cancel, every later tick would set isWaiting true again and
                    // repost the resend text.
                    scheduledFuture.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Destroy handling runs through ActivityAndFragmentLogAop's before and around advice
    @Override
    protected void onDestroy() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onDestroyJoinPoint, this, this);
            // The before advice gets the join point first, then the around advice gets a closure.
            // The teardown runs only if that advice proceeds.
            ActivityAndFragmentLogAop.getInstance().beforeOnDestroy(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.getInstance();
            Object[] state = {this, joinPoint};
            aop.aroundOnDestroy(new LogoutCheckActivity$OnDestroyClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Lets the base class finish onDestroy, then cancels a still-active countdown. Any exception
     * from the cancel is logged, not propagated.
     */
    static final void onDestroyAroundBody(LogoutCheckActivity activity, JoinPoint joinPoint) {
        activity.super$onDestroy();
        try {
            if (activity.scheduledFuture != null) {
                if (!activity.scheduledFuture.isCancelled())
                    activity.scheduledFuture.cancel(true);
            }
        } catch (Exception e) {
            Logc.error(TAG, e);
        }

        //关闭控制倒计时的定时器
        if (activity.mCountDownService != null) {
            // shutdownNow stops the scheduler's single thread and its pending ticks. Without it,
            // that thread would outlive the activity.
            activity.mCountDownService.shutdownNow();
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves unwrapped, even
        // a checked one. The return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Static body methods cannot use super, so these private wrappers give onClickAroundBody and
     * onDestroyAroundBody access to the base class's onClick and onDestroy.
     */
    private void super$onClick(View v) {
        super.onClick(v);
    }

    private void super$onDestroy() {
        super.onDestroy();
    }
}
