/*
 * Second step of SMS login: it shows the masked phone number, runs a 120-second resend countdown
 * on a single-thread scheduler and logs in once VerificationCodeInput reports a full code.
 * loginSuccess saves the account, notifies login listeners and asks CompanyListViewModel to load
 * the company page. The getRoleType2 observer then either opens company selection or the home
 * page, and posts "finish_login_page" so the phone-entry page closes. hasSendCode gates taps on
 * the tips text: it is true while a countdown runs and cleared when the countdown reaches zero or
 * a request fails. The scheduler is created in initParams and shut down in onDestroy.
 */
package com.calsalio.agriculture.login.page;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.core.utils.StatusBarUtil;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.login.R;
import com.calsalio.agriculture.login.model.LoginCheckModel;
import com.calsalio.agriculture.login.vm.CompanyListViewModel;
import com.calsalio.agriculture.service.IMainService;
import com.calsalio.agriculture.utils.PhoneUtil;
import com.calsalio.agriculture.widget.VerificationCodeInput;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.login.LoginContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.HetLoginTrack;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonToast;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Description :验证码登录
 * <p>
 */
public class LoginVerifiyMsgActivity extends BaseHetLoginSDKActivity<LoginPresenter, LoginApi> implements LoginContract.LoginView {
    public static final String TAG = "LoginVerifiyMsgActivity";
    private TextView mTipsTV;
    private ScheduledExecutorService mCountDownService;
    /**
     * Kept so the countdown can cancel its own repeating task when it reaches zero.
     */
    private ScheduledFuture<?> scheduledFuture;
    private final int sLessTime = 120;
    /**
     * Decremented on the scheduler thread and read inside runOnUiThread blocks; it is reset to
     * sLessTime before each new countdown.
     */
    private int mLessTime = sLessTime;// 默认倒计时120s
    private static final String KEY_PHONE = "key_phone_value";
    private static final String KEY_SEND_CODE = "key_send_code";
    private String mAccount;
    private VerificationCodeInput input;

    /**
     * Comes from the KEY_SEND_CODE extra; while true, taps on the tips text are ignored.
     */
    private boolean hasSendCode;
    private CompanyListViewModel mViewModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verification_msg_layout;
    }

    @Override
    public void initParams() {
        if (null == mCountDownService) {
            mCountDownService = Executors.newScheduledThreadPool(1);
        }
        if (getIntent() != null) {
            mAccount = getIntent().getStringExtra(KEY_PHONE);
            hasSendCode = getIntent().getBooleanExtra(KEY_SEND_CODE, false);
        }
        TextView tvAccount = findViewById(R.id.input_phone_tv);
        // Only an 11-character number is masked through PhoneUtil.hidePhoneNumber; any other value
        // is formatted as is, and a missing extra formats as the text "null".
        if (!TextUtils.isEmpty(mAccount) && mAccount.length() == 11) {
            String account = PhoneUtil.hidePhoneNumber(mAccount);
            tvAccount.setText(String.format(getString(R.string.str_send_code_tips_1), account));
        } else {
            tvAccount.setText(String.format(getString(R.string.str_send_code_tips_1), mAccount));
        }
        // True means the previous page already obtained a code, so the countdown starts at once;
        // otherwise the tips text invites a resend.
        if (hasSendCode) {
            startCountDown();
        } else {
            changeSendCode(2, getResources().getString(R.string.str_resend_code));
        }


    }

    private void changeSendCode(int status, String text) {
        // Only the text is applied; an empty or null text keeps what the tips view already shows.
        if (!TextUtils.isEmpty(text)) {
            mTipsTV.setText(text);
        }
    }

    private void startCountDown() {
        ScheduledExecutorService countDownService = this.mCountDownService;
        if (countDownService != null) {
            // With an initial delay of 0 the first tick runs immediately, taking 120 to 119. Tick
            // 120 shows 0, and tick 121 switches to the resend text and cancels the task.
            scheduledFuture = countDownService.scheduleAtFixedRate(new CountDownTimeRunnable(), 0L, 1L,
                    TimeUnit.SECONDS);
        }
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        StatusBarUtil.setLightMode(this);
        input = (VerificationCodeInput) findViewById(R.id.verification_code_input);
        mTipsTV = findViewById(R.id.tips_tv);
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get
                (CompanyListViewModel.class);
        initListener();
        mLessTime = sLessTime;

    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        mViewModel.getRoleType2().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer type) {
                hideLoadingDialog();
                // A null or -1 role type counts as a failed login: it shows a toast, clears the
                // ThirdAppTokenHelper cache and logs out through LoginApi.logout3.
                if (type != null && type != -1) {
                    // Posted before navigating, so LoginMessageActivity's RxBus subscription
                    // finishes that page whichever branch follows.
                    RxBus.getInstance().post("finish_login_page", type);
                    // Role type 0 must pick a company first. Types 1 (personal), 2 (company) and
                    // 3 (government) map to saved company types 0, 1 and 2 and go straight to the
                    // home page.
                    if (type == 0) {
                        SelectCompanyActivity.start(LoginVerifiyMsgActivity.this);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        if (type == 1) {
                            CompanySelectHelper.saveSelectCompanyType(CompanySelectHelper.PERSONAL_TYPE);
                        }
                        if (type == 2) {
                            CompanySelectHelper.saveSelectCompanyType(CompanySelectHelper.COMPANY_TYPE);
                        }
                        if (type == 3) {
                            CompanySelectHelper.saveSelectCompanyType(2);
                        }
                        ARouter.getInstance().navigation(IMainService.class).startHomePage(LoginVerifiyMsgActivity.this);
                        finish();
                    }

                } else {
                    showToast("登录失败，请重试");
                    ThirdAppTokenHelper.clearCache();
                    LoginApi.logout3(LoginVerifiyMsgActivity.this);
                }
            }
        });
        input.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String content) {
                // Fires once the input reports completion; btnAccountLogin still rejects an empty
                // code.
                btnAccountLogin(content);
                Logc.info(TAG, "veryCode:" + content);
            }
        });
        mTipsTV.setOnClickListener(v -> {
            // Tapping while a countdown runs does nothing, which prevents a new request until it
            // reaches zero.
            if (hasSendCode) return;
            sendVeryCode();
        });

    }

    private void sendVeryCode() {
        if (TextUtils.isEmpty(mAccount)) {
            CommonToast.showToastText(mContext, getResources().getString(com.calsalio.hetloginuisdk.R.string.login_phone_nonnull));
            return;
        }
        if (!HetLoginSDKStringUtils.isPhoneValid(mAccount)) {
            CommonToast.showToastText(mContext, getResources().getString(com.calsalio.hetloginuisdk.R.string.login_phone_format_error));
            return;
        }
        mPresenter.requestSmsCode(mAccount);
    }


    private void btnAccountLogin(String veryCode) {
        if (TextUtils.isEmpty(veryCode)) {
            showToast("请输入验证码");
            return;
        }
        // This dialog is hidden in loginFailure or in the role-type observer after the company
        // page loads, not in loginSuccess.
        showLoadingDialog(getResources().getString(R.string.login_prompt_logining));
        mPresenter.loginByMobileCode(getResources().getString(R.string.login_prompt_logining), mAccount, veryCode);
    }


    public static void start(Context context, String account, boolean hasSend) {
        Intent intent = new Intent(context, LoginVerifiyMsgActivity.class);
        intent.putExtra(KEY_PHONE, account);
        intent.putExtra(KEY_SEND_CODE, hasSend);
        context.startActivity(intent);
    }


    @Override
    public void getPhoneRegexSuccess(String phoneRegex) {

    }

    @Override
    public void smsGetCodeSuccess(String retry) {
        // A non-empty retry only shows a toast: no countdown starts and hasSendCode stays as it
        // was.
        if (!TextUtils.isEmpty(retry)) {
            ToastUtil.showLongToast(LoginVerifiyMsgActivity.this, getString(R.string.login_retry));
        } else {
            // 发送验证码成功，启动倒计时
            mLessTime = sLessTime;
            startCountDown();
            hasSendCode = true;
        }
    }

    @Override
    public void smsGetCodeFailure(int code, String msg) {
        // Clearing the flag lets a tap on the tips text request a new code right away.
        hasSendCode = false;
        if (!TextUtils.isEmpty(msg)) {
            tips(msg);
        }
    }

    @Override
    public void loginSuccess(HetUserInfoBean hetUserInfoBean) {
        // Saves the account and login type "6" and copies TokenManager's first-login flag into the
        // bean. It then notifies LoginObserver, RxManage "login_success" subscribers and any
        // LoginApi callback.
        SharePreferencesUtil.putString(mContext, "loginAccount", mAccount);
        SharePreferencesUtil.putString(mContext, "loginType", "6");
        hetUserInfoBean.setFirstLogin(TokenManager.getInstance().isFistLogin());
        LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
        RxManage.getInstance().post("login_success", hetUserInfoBean);
        if (LoginApi.getLoginCallback() != null) {
            LoginApi.getLoginCallback().onLoginSuccess(hetUserInfoBean);
        }
        HetLoginTrack.getInstance().trackEvent("$Login_VerificationCode_success");
        // Navigation happens later in the getRoleType2 observer, once this load reports a role
        // type; the loading dialog stays up until then.
        mViewModel.loadCompanyPage(1, true, mAccount);

        LoginCheckModel model = new LoginCheckModel();
        // Runs without keeping the subscription; its result and any error are only logged and do
        // not affect navigation.
        model.signAgriCulture().subscribe((s) -> {
            Logc.info(TAG, "result--->" + s);
        }, (e) -> {
            Logc.error(TAG, Logc.formatThrowable(e, ""));
        });


    }

    class CountDownTimeRunnable implements Runnable {
        @Override
        public void run() {
            // Runs on the scheduler thread, so each UI change is posted with runOnUiThread. "XX"
            // in the tips string is replaced by the remaining seconds, e.g. "57".
            if (mLessTime > 0) {
                mLessTime--;
                runOnUiThread(() -> {
                    String msg = getString(R.string.str_send_code_tips).replace("XX", String.valueOf(mLessTime));
                    changeSendCode(2, msg);
                });
            } else if (mLessTime == 0) {
                runOnUiThread(() -> changeSendCode(2, getResources().getString(R
                        .string.str_resend_code)));
                try {
                    hasSendCode = false;
                    scheduledFuture.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loginFailure(int code, String msg) {
        hideLoadingDialog();
        String errorMsg;
        Logc.debug("code-->" + code + "---msg-->" + msg);

        // Each listed code maps to its own string resource, and any other code falls back to a
        // generic message about checking the code. For 100021001 the template's "**" and "##" are
        // replaced by the mobile-login label and the account.
        if (code == 100021001) {
            errorMsg = mContext.getString(R.string.login_error_code_100021001)
                    .replace("**", getString(R.string.login_func_mobile))
                    .replace("##", mAccount);
        }
        else if (code == 100021500) {
            errorMsg = mContext.getString(R.string.login_error_code_100021500);
        }
        else if (code == 100021104) {
            errorMsg = mContext.getString(R.string.login_error_code_100021104);
        }
        else if (code == 100021103) {
            errorMsg = mContext.getString(R.string.login_error_code_100021103);
        }
        else if (code == 100010100) {
            errorMsg = mContext.getString(R.string.login_error_code_100010100);
        } else {
            errorMsg = "登录失败，请检查验证码";
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            showToast(errorMsg);
        }
    }


    @Override
    public void thirdLoginSuccess(HetUserInfoBean hetUserInfoBean) {

    }

    @Override
    public void thirdLoginFailure(int code, String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow stops pending ticks so the countdown does not keep running after the
        // activity is destroyed.
        if (null != mCountDownService) {
            mCountDownService.shutdownNow();
        }
    }


}
