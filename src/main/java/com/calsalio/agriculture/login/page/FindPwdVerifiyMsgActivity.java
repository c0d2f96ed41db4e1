/*
 * Shows where a verification code was sent, takes the typed code, checks it through the presenter,
 * and on success moves to ResetPwdActivity with the returned code. A single-thread scheduled
 * executor, created in initParams and shut down in onDestroy, runs a once-per-second countdown
 * that rewrites the tips text on the UI thread. When the countdown ends, the tips text offers a
 * resend. Tapping it requests a new code through the same presenter call the entry screens use.
 * hasSendCode controls resending: it is true while a countdown runs, and it becomes false when the
 * countdown ends or when the entry screen reports that the first send failed. comeFrom, 1 or 3 for
 * phone and 2 or 4 for email, chooses the validation rules and the message wording.
 */
package com.calsalio.agriculture.login.page;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.tortanex.core.login.CheckLoginManager;
import com.tortanex.core.utils.StatusBarUtil;
import com.calsalio.agriculture.login.R;
import com.calsalio.agriculture.utils.PhoneUtil;
import com.calsalio.agriculture.widget.VerificationCodeInput;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdApi;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdContract;
import com.calsalio.hetloginbizsdk.presenter.RegisterFindPwdPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonToast;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class FindPwdVerifiyMsgActivity extends BaseHetLoginSDKActivity<RegisterFindPwdPresenter, RegisterFindPwdApi> implements RegisterFindPwdContract.RegisterFindPwdView {
    /**
     * Tag for Logc output in the completion listener.
     */
    public static final String TAG = "LoginVerifiyMsgActivity";
    private static final String KEY_PHONE = "key_phone_value";//电话号码
    private static final String KEY_SEND_CODE = "key_send_code";//是否发送了验证码
    private static final String KEY_FROM_TYPE = "key_from_type";//来源类型：1、3 手机，2、4 邮箱
    private TextView mTipsTV;
    private ScheduledExecutorService mCountDownService;
    /**
     * 120秒倒计时
     */
    private final int sLessTime = 60 * 2;
    /**
     * Seconds left on the countdown. It is reset to 120 before each new run in initView,
     * getVeryCode and the 100021304 path, and it is decremented on the executor thread.
     */
    private int mLessTime = sLessTime;

    /**
     * 验证码
     */
    private VerificationCodeInput input;
    /**
     * 账号
     */
    private String mAccount;
    //是否已经发送验证码
    private boolean hasSendCode;
    //来自手机或邮箱
    private int comeFrom = 0;

    /**
     * Handle of the current countdown task. The runnable cancels it at zero, and onFailed cancels
     * it to restart. It is null until startCountDown first runs.
     */
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Forwarded to ResetPwdActivity on success.
     */
    private boolean mFromLogin;

    /**
     * 更新重发提示文字
     */
    private void changeSendCode(final int type, final String message) {
        // An empty or null message leaves the current tips text as it is.
        if (!TextUtils.isEmpty(message)) {
            mTipsTV.setText(message);
        }
    }

    /**
     * 比较验证码
     */
    private void checkCode(String veryCode) {
        // An empty code shows a toast and makes no request.
        if (TextUtils.isEmpty(veryCode)) {
            showToast("请输入验证码");
            return;
        }
        showLoadingDialog("");
        // The result arrives in checkVeryCode, or in onFailed on an error code.
        mPresenter.checkVeryCodeForPassword("", mAccount, veryCode);
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        //输入结束监听
        input.setOnCompleteListener(veryCode -> {
            // Checking starts as soon as the input reports completion; there is no separate
            // confirm button.
            checkCode(veryCode);
            Logc.log(TAG, "veryCode:" + veryCode);
        });

        //重新发送
        mTipsTV.setOnClickListener(v -> {
            // Taps are ignored while a countdown runs, so a resend is possible only after it ends
            // or after a failed first send.
            if (!hasSendCode) {
                sendVeryCode();
            }
        });
    }

    private void sendVeryCode() {
        // A comeFrom outside 1 to 4, such as the default 0, returns here without any toast.
        if (TextUtils.isEmpty(mAccount)) {
            if (comeFrom == 1 || comeFrom == 3) {
                CommonToast.showToastText(mContext, getResources().getString(R.string.login_input_phone));
            } else if (comeFrom == 2 || comeFrom == 4) {
                CommonToast.showToastText(mContext, getResources().getString(R.string.login_input_email));
            }
            return;
        }

        // The phone check applies only to phone types and the email check below only to email
        // types. Any other comeFrom skips both checks.
        if (!HetLoginSDKStringUtils.isPhone(mAccount) && (comeFrom == 1 || comeFrom == 3)) {
            CommonToast.showToastText(mContext, getResources().getString(R.string.login_phone_format_error));
            return;
        }

        if (!HetLoginSDKStringUtils.isEmail(mAccount) && (comeFrom == 2 || comeFrom == 4)) {
            CommonToast.showToastText(mContext, getResources().getString(R.string.login_email_format_error));
            return;
        }
        showLoadingDialog("");
        // A successful reply in getVeryCode resets the counter and starts a new countdown.
        mPresenter.getVeryCodeForPassword("", mAccount);
    }

    /**
     * The phone parameter carries an email address too when type is 2 or 4; it is stored under
     * KEY_PHONE either way.
     */
    public static void start(Context context, String phone, boolean hasSendCode, int type, boolean fromLogin) {
        Intent intent = new Intent(context, FindPwdVerifiyMsgActivity.class);
        intent.putExtra(KEY_PHONE, phone);
        intent.putExtra(KEY_SEND_CODE, hasSendCode);
        intent.putExtra(KEY_FROM_TYPE, type);
        intent.putExtra("key_from_login", fromLogin);
        context.startActivity(intent);
    }

    private void startCountDown() {
        // Nothing is scheduled before initParams creates the executor. The zero initial delay
        // makes the first tick run at once, so 120 shows as 119 straight away.
        if (null != mCountDownService) {
            scheduledFuture = mCountDownService.scheduleAtFixedRate(new CountDownTimeRunnable(), 0, 1, TimeUnit.SECONDS);
        }
    }


    class CountDownTimeRunnable implements Runnable {
        @Override
        public void run() {
            // Worked example: starting at 120, the 120th tick shows 0, and the 121st takes the
            // branch below. The prompt therefore switches to resend about 121 seconds after the
            // start.
            if (mLessTime > 0) {
                mLessTime--;

                runOnUiThread(() -> {
                    // XX in the template is replaced by the remaining seconds.
                    String tempString = getString(R.string.str_send_code_tips).replace("XX", String.valueOf(mLessTime));
                    changeSendCode(2, tempString);
                });
            } else if (mLessTime == 0) {
                runOnUiThread(() -> changeSendCode(2, getResources().getString(R.string.str_resend_code)));
                try {
                    // Cleared before the cancel call so that resend taps are accepted from now on.
                    // cancel(true) stops any further ticks of this task.
                    hasSendCode = false;
                    scheduledFuture.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void checkVeryCode(String radomCode) {
        hideLoadingDialog();
        // A non-empty result is the code that ResetPwdActivity needs, passed on with the account,
        // comeFrom and the flag, after which this screen closes. An empty result shows the
        // verification error.
        if (!TextUtils.isEmpty(radomCode)) {
            ResetPwdActivity.startSetPwdActivity(FindPwdVerifiyMsgActivity.this, mAccount, radomCode, comeFrom, mFromLogin);
            finish();
            return;
        }
        showToast(getString(R.string.login_vericode_error));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verification_msg_layout;
    }

    @Override
    public void getVeryCode(String data) {
        hideLoadingDialog();
        // A failed resend shows a toast and leaves hasSendCode false, so the tips text can be
        // tapped again. A success restarts the countdown from 120.
        if (!TextUtils.isEmpty(data)) {
            ToastUtil.showLongToast(FindPwdVerifiyMsgActivity.this, getString(R.string.login_retry));
        } else {
            mLessTime = sLessTime;
            startCountDown();
            hasSendCode = true;
        }
    }

    @Override
    public void initParams() {
        // Created only once, then reused for every countdown until onDestroy.
        if (null == mCountDownService) {
            mCountDownService = Executors.newScheduledThreadPool(1);
        }
        Intent intent = getIntent();
        if (null != intent) {
            mAccount = intent.getStringExtra(KEY_PHONE);
            // A missing extra means no code was sent, and a missing type leaves comeFrom at 0.
            hasSendCode = intent.getBooleanExtra(KEY_SEND_CODE, false);
            comeFrom = intent.getIntExtra(KEY_FROM_TYPE, 0);
            mFromLogin = intent.getBooleanExtra("key_from_login", true);
        }


        TextView textView = findViewById(R.id.input_phone_tv);

        // Only type 3 accounts of exactly 11 characters are masked by PhoneUtil. Emails and phone
        // numbers of other lengths are shown in full.
        if (comeFrom == 3 && !TextUtils.isEmpty(mAccount) && mAccount.length() == 11) {
            String hidePhone = PhoneUtil.hidePhoneNumber(mAccount);
            textView.setText(String.format(getString(R.string.str_send_code_tips_1), hidePhone));

        } else {
            textView.setText(String.format(getString(R.string.str_send_code_tips_1), mAccount));
        }

        // When the entry screen's send failed, there is no countdown, and the tips text offers a
        // resend at once.
        if (hasSendCode) {
            startCountDown();
        } else {
            changeSendCode(2, getResources().getString(R.string.str_resend_code));
        }
    }

    @Override
    public void initView() {
        // 状态栏底色
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        // 状态栏字体颜色
        StatusBarUtil.setStatusBarDarkFont(this);
        input = findViewById(R.id.verification_code_input);
        mTipsTV = findViewById(R.id.tips_tv);
        initListener();
        mLessTime = sLessTime;
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        hideLoadingDialog();
        if (errorCode == 100021000) {

            // Types 1 and 3 get the mobile title. Every other value, including 0, gets the email
            // title, and ## becomes the account.
            msg = (comeFrom == 1 || comeFrom == 3) ?
                    getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_title_mobile)).replace("##", mAccount) :
                    getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_title_email)).replace("##", mAccount);
            // With a known account, the account is flagged locked in CheckLoginManager and the
            // screen closes, and the toast still shows.
            if (!TextUtils.isEmpty(mAccount)) {
                CheckLoginManager.getInstance().setAccountLocked(this, true);
                finish();
            }
        } else if (errorCode == 100021001) {
            msg = (comeFrom == 1 || comeFrom == 3)
                    ?   mContext.getString(R.string.login_error_code_100021001).replace("**", getString(R.string.login_title_mobile))
                    :  mContext.getString(R.string.login_error_code_100021001).replace("**", getString(R.string.login_title_email));
        } else if (errorCode == 100021304) {
            // This code restarts the countdown from 120 only if one was ever scheduled; otherwise
            // just the message is shown.
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
                mLessTime = sLessTime;
                startCountDown();
            }
            msg = getString(R.string.login_error_code_100021304);
        } else if (errorCode == 100021300 || errorCode == 100021301) {
            // Any code not handled here keeps the message passed in.
            msg = getString(R.string.login_vericode_error);
        }
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mCountDownService) {
            // Stops the periodic countdown task when the screen is destroyed.
            mCountDownService.shutdownNow();
        }
    }
}
