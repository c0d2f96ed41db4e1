/*
 * Login screen that validates the typed account and hands the request to LoginPresenter, which
 * answers through the LoginContract.LoginView callbacks below. launchWithMode puts the phone and
 * the LaunchMode name into the Intent, and initParams reads them back. applyMode switches the UI
 * between password entry and SMS-code entry and keeps smsMode in step with the SMS box. login and
 * sendCode validate first and only then show the loading dialog, which every callback hides again.
 * The static targetActivity is shared by all instances.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.basic.base.RxManage;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.login.LoginContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.ui.sdk.CommonToast;

import java.lang.ref.WeakReference;

/**
 * The login SDK's own login screen: account + password, or phone + SMS code (the "SMS login"
 * box switches). The activity that opened it is remembered as the target to return to after the
 * profile step ({@link #getTargetActivity()}); a successful login is reported to the SDK's login
 * callback, the "login_success" event and the login observer, and ends with RESULT_OK.
 */
public class HetLoginActivity extends BaseHetLoginSDKActivity<LoginPresenter, LoginApi> implements LoginContract.LoginView {

    /** How the screen was opened. */
    public enum LaunchMode {
        /** Plain login. */
        NORMAL,
        /** Login opened from "forgot password": starts in SMS-code mode. */
        FORGET_PWD,
        /** Login followed by binding a phone number. */
        BIND_AND_LOGIN,
        /** The session expired: log in again with the known phone number. */
        REFRESH_TOKEN
    }

    /**
     * Intent extra keys that launchWithMode writes and initParams reads.
     */
    public static final String KEY_PHONE = "key_phone";
    public static final String KEY_MODE = "key_launch_mode";
    public static final String KEY_BIZ_IDS = "key_biz_ids";

    /**
     * Held weakly so this static field does not keep the launching activity alive.
     * getTargetActivity returns null once that activity has been collected. A launch from a
     * non-activity context leaves the previous value in place.
     */
    private static WeakReference<Activity> targetActivity = new WeakReference<>(null);

    private EditText mAccountEt;
    private EditText mPwdEt;
    private TextView mSendCodeTv;
    private CheckBox mSmsModeCb;
    private CheckBox mShowPwdCb;
    private Button mLoginBtn;
    /**
     * Decides whether login treats the second field as an SMS code or as a password.
     */
    private boolean smsMode;
    private LaunchMode mode = LaunchMode.NORMAL;
    /**
     * Set by checkAccount to the trimmed account text, then used by sendCode and login.
     */
    private String mAccount;

    public static Activity getTargetActivity() {
        return targetActivity.get();
    }

    public static void start(Context context, String phone) {
        launchWithMode(context, LaunchMode.NORMAL, phone);
    }

    public static void startLogin(Context context, String phone) {
        launchWithMode(context, LaunchMode.NORMAL, phone);
    }

    public static void launch(Context context, String phone) {
        launchWithMode(context, LaunchMode.NORMAL, phone);
    }

    public static void launch(Context context, String phone, boolean isForgetPwd, boolean isBindAndLogin) {
        // isForgetPwd wins when both flags are true.
        LaunchMode mode = isForgetPwd ? LaunchMode.FORGET_PWD
                : isBindAndLogin ? LaunchMode.BIND_AND_LOGIN : LaunchMode.NORMAL;
        launchWithMode(context, mode, phone);
    }

    public static void launchWithToken(Context context, String phone) {
        launchWithMode(context, LaunchMode.REFRESH_TOKEN, phone);
    }

    public static void launchWithMode(Context context, LaunchMode mode, String phone, int... bizIds) {
        if (context instanceof Activity) {
            targetActivity = new WeakReference<>((Activity) context);
        }
        Intent intent = new Intent(context, HetLoginActivity.class);
        intent.putExtra(KEY_PHONE, phone);
        // A null mode is sent as NORMAL. The enum travels by name and is parsed back with valueOf
        // in initParams.
        intent.putExtra(KEY_MODE, (mode == null ? LaunchMode.NORMAL : mode).name());
        if (bizIds != null && bizIds.length > 0) {
            intent.putExtra(KEY_BIZ_IDS, bizIds);
        }
        // An activity starts this screen for a result with request code 1000. Any other Context
        // gets no result and needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1000);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Hands the result of this screen to the SDK's login callback: RESULT_OK reports the stored
     * user, anything else a failed login.
     */
    public static void handleLoginResult(Activity activity, int resultCode, Bundle bundle) {
        // Without a registered login callback the result is dropped.
        if (LoginApi.getLoginCallback() == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            HetUserInfoBean user = HetUserManager.getInstance().getUserModel();
            LoginApi.getLoginCallback().onLoginSuccess(user);
        } else {
            // The failure text is the bundle's "msg" string; a missing bundle or key gives "".
            String msg = bundle == null ? null : bundle.getString("msg");
            LoginApi.getLoginCallback().loginFailed(msg == null ? "" : msg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_het_login;
    }

    @Override
    public void initView() {
        super.initView();
        mAccountEt = findViewById(R.id.et_login_account);
        mPwdEt = findViewById(R.id.et_login_pwd);
        mSendCodeTv = findViewById(R.id.tv_send_code);
        mSmsModeCb = findViewById(R.id.cb_sms_login);
        mShowPwdCb = findViewById(R.id.cb_showpassword);
        mLoginBtn = findViewById(R.id.btn_login);
        // Both boxes share one listener type, and onSelectCheckedChanged tells them apart by view
        // id.
        mSmsModeCb.setOnCheckedChangeListener(HetLoginCheckListener.create(this));
        mShowPwdCb.setOnCheckedChangeListener(HetLoginCheckListener.create(this));
        mSendCodeTv.setOnClickListener(v -> sendCode());
        mLoginBtn.setOnClickListener(v -> login());
    }

    @Override
    public void initParams() {
        Intent intent = getIntent();
        String phone = intent.getStringExtra(KEY_PHONE);
        String modeName = intent.getStringExtra(KEY_MODE);
        if (modeName != null) {
            // launchWithMode always writes a LaunchMode name here. Without the extra, the mode
            // stays NORMAL.
            mode = LaunchMode.valueOf(modeName);
        }
        if (!TextUtils.isEmpty(phone)) {
            mAccountEt.setText(phone);
            mAccountEt.setSelection(phone.length());
        }
        // Only FORGET_PWD starts in SMS mode. applyMode is called directly because
        // setChecked(false) on a box that is already unchecked fires no listener.
        mSmsModeCb.setChecked(mode == LaunchMode.FORGET_PWD);
        applyMode(mSmsModeCb.isChecked());
    }

    /**
     * Called by {@link HetLoginCheckListener}: the SMS box switches the login mode, the other box
     * shows or hides the password.
     */
    void onSelectCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_sms_login) {
            applyMode(isChecked);
        } else if (buttonView.getId() == R.id.cb_showpassword) {
            mPwdEt.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            // Keeps the cursor at the end after the transformation changes.
            mPwdEt.setSelection(mPwdEt.getText().length());
        }
    }

    /**
     * Clears the second field on every switch, so text typed as a password is never submitted as
     * an SMS code, or the reverse. In SMS mode the code is shown in plain text and the
     * show-password box is hidden.
     */
    private void applyMode(boolean sms) {
        smsMode = sms;
        mSendCodeTv.setVisibility(sms ? View.VISIBLE : View.GONE);
        mShowPwdCb.setVisibility(sms ? View.GONE : View.VISIBLE);
        mPwdEt.setText("");
        mPwdEt.setHint(sms ? R.string.login_verycode_nonnull : R.string.login_input_pwd);
        mPwdEt.setTransformationMethod(sms ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
    }

    /**
     * With phoneOnly true, only a mainland mobile number is accepted; with false, an e-mail
     * address is accepted too. Empty and malformed input get different toasts, and mAccount is
     * updated even when the check fails.
     */
    private boolean checkAccount(boolean phoneOnly) {
        mAccount = mAccountEt.getText().toString().trim();
        if (TextUtils.isEmpty(mAccount)) {
            CommonToast.showToastText(mContext, getString(R.string.login_phone_nonnull));
            return false;
        }
        boolean valid = HetLoginSDKStringUtils.isMobile(mAccount)
                || (!phoneOnly && HetLoginSDKStringUtils.isEmail(mAccount));
        if (!valid) {
            CommonToast.showToastText(mContext, getString(R.string.login_phone_format_error));
            return false;
        }
        return true;
    }

    private void sendCode() {
        // SMS codes are requested only for mobile numbers.
        if (!checkAccount(true)) {
            return;
        }
        showLoadingDialog("");
        mPresenter.requestSmsCode(mAccount);
    }

    private void login() {
        // SMS login accepts only a mobile number, while password login also allows an e-mail
        // address.
        if (!checkAccount(smsMode)) {
            return;
        }
        String secret = mPwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(secret)) {
            CommonToast.showToastText(mContext, getString(smsMode ? R.string.login_verycode_nonnull : R.string.login_pwd_nonull));
            return;
        }
        String tip = getString(R.string.login_prompt_logining);
        showLoadingDialog(tip);
        if (smsMode) {
            mPresenter.loginByMobileCode(tip, mAccount, secret);
        } else {
            mPresenter.loginByPassword(tip, mAccount, secret);
        }
    }

    @Override
    public void getPhoneRegexSuccess(String data) {
    }

    @Override
    public void smsGetCodeSuccess(String data) {
        hideLoadingDialog();
        // A non-empty data value is read as a failed send and shows only a retry hint. Empty data
        // means a code was sent.
        if (!TextUtils.isEmpty(data)) {
            tips(getString(R.string.login_retry));
            return;
        }
        mSendCodeTv.setEnabled(false);
        mSendCodeTv.setText(R.string.login_func_resend);
        // The send button stays disabled for 60 seconds (60_000 ms) before a new code can be
        // requested.
        mSendCodeTv.postDelayed(() -> mSendCodeTv.setEnabled(true), 60_000L);
    }

    @Override
    public void smsGetCodeFailure(int resultCode, String msg) {
        hideLoadingDialog();
        tips(TextUtils.isEmpty(msg) ? getString(R.string.str_get_message_code_failed) : msg);
    }

    @Override
    public void loginSuccess(HetUserInfoBean data) {
        hideLoadingDialog();
        // Success is announced three ways: the login observer, an RxManage "login_success" event
        // carrying the user, and the SDK callback when one is set.
        LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
        RxManage.getInstance().post("login_success", data);
        if (LoginApi.getLoginCallback() != null) {
            LoginApi.getLoginCallback().onLoginSuccess(data);
        }
        tips(getString(R.string.login_success));
        setResult(RESULT_OK);
        // In BIND_AND_LOGIN mode, a user without a phone number is sent to bind one with type 7,
        // the value of SetPwdActivity.TYPE_PHONE, before this screen closes.
        if (mode == LaunchMode.BIND_AND_LOGIN && data != null && TextUtils.isEmpty(data.getPhone())) {
            BindAccountActivity.startBind(this, 7);
        }
        finish();
    }

    @Override
    public void loginFailure(int resultCode, String msg) {
        hideLoadingDialog();
        String text;
        // Three server codes get fixed local messages. Any other code shows the server's message,
        // or a generic one when that message is empty.
        if (resultCode == 100021304) {
            text = getString(R.string.login_error_code_100021304);
        } else if (resultCode == 100021500) {
            text = getString(R.string.login_error_code_100021500);
        } else if (resultCode == 100021103) {
            text = getString(R.string.login_error_code_100021103);
        } else {
            text = TextUtils.isEmpty(msg) ? getString(R.string.common_login_fail_tips) : msg;
        }
        tips(text);
    }

    /**
     * Third-party login results go through the same handling as a normal login.
     */
    @Override
    public void thirdLoginSuccess(HetUserInfoBean data) {
        loginSuccess(data);
    }

    @Override
    public void thirdLoginFailure(int resultCode, String msg) {
        loginFailure(resultCode, msg);
    }
}
