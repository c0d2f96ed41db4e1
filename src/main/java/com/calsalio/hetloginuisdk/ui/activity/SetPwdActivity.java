/*
 * Password form that either resets a forgotten password or binds a password to an account after a
 * verification code. initParams chooses the path once. A non-empty mRandomCode hides the code
 * field and the send button, and submit then calls resetPassword; otherwise submit calls
 * bindAccount with the typed code. The presenter answers through PasswordContract.PasswordView,
 * and both kinds of success end in setPasswordSuccess, which updates the stored user and closes
 * the screen.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.password.PasswordApi;
import com.calsalio.hetloginbizsdk.api.password.PasswordContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.PasswordPresenter;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.ui.sdk.CommonToast;

/**
 * Sets a password. With a one-time code from password recovery ({@code randomCode}) the password
 * of {@code account} is reset; otherwise a verification code is sent to the account (the phone
 * (type 7) or e-mail (type 8) being bound, or, when none is given, the one the current user has)
 * and account and password are bound together; for an account bound before (account safety's
 * phone and e-mail rows) it then goes on to BindAccountActivity to change that account.
 */
public class SetPwdActivity extends BaseHetLoginSDKActivity<PasswordPresenter, PasswordApi>
        implements PasswordContract.PasswordView {

    /**
     * Type values passed in KEY_TYPE. Any type other than TYPE_EMAIL is treated as a phone.
     */
    public static final int TYPE_PHONE = 7;
    public static final int TYPE_EMAIL = 8;
    private static final String KEY_ACCOUNT = "key_account";
    private static final String KEY_RANDOM = "key_random";
    private static final String KEY_TYPE = "key_type";

    private EditText mCodeEt;
    private EditText mPwdEt;
    private EditText mConfirmEt;
    private TextView mSendCodeTv;
    private Button mSubmitBtn;
    private String mAccount;
    private String mRandomCode;
    private int mType;

    /**
     * randomCode may be null or empty to select the code-and-bind path. A non-activity context
     * needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startSetPwd(Context context, String account, String randomCode, int type) {
        Intent intent = new Intent(context, SetPwdActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_RANDOM, randomCode);
        intent.putExtra(KEY_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startSetPwdActivity(Context context, String account, String randomCode, int type) {
        startSetPwd(context, account, randomCode, type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    public void initView() {
        super.initView();
        mCodeEt = findViewById(R.id.et_very_code);
        mPwdEt = findViewById(R.id.change_pwd_newpwd);
        mConfirmEt = findViewById(R.id.change_pwd_comfirm);
        mSendCodeTv = findViewById(R.id.tv_send_code);
        mSubmitBtn = findViewById(R.id.change_pwd_submit);
        CheckBox showPwd = findViewById(R.id.iv_change_pwd_newpwd);
        showPwd.setOnCheckedChangeListener(SetPwdCheckListener.create(this));
        mSendCodeTv.setOnClickListener(v -> sendCode());
        mSubmitBtn.setOnClickListener(v -> submit());
    }

    @Override
    public void initParams() {
        Intent intent = getIntent();
        mAccount = intent.getStringExtra(KEY_ACCOUNT);
        mRandomCode = intent.getStringExtra(KEY_RANDOM);
        // A missing type defaults to TYPE_PHONE.
        mType = intent.getIntExtra(KEY_TYPE, TYPE_PHONE);
        // When no account is given, the current user's phone or e-mail is used. It stays empty
        // when there is no user or that field is empty, and sendCode then refuses to send.
        if (TextUtils.isEmpty(mAccount)) {
            HetUserInfoBean user = HetUserManager.getInstance().getUserModel();
            if (user != null) {
                mAccount = mType == TYPE_EMAIL ? user.getEmail() : user.getPhone();
            }
        }
        setTopTitle(getString(R.string.login_title_set_password));
        boolean needCode = TextUtils.isEmpty(mRandomCode);
        int visibility = needCode ? View.VISIBLE : View.GONE;
        mCodeEt.setVisibility(visibility);
        mSendCodeTv.setVisibility(visibility);
    }

    /**
     * Shows or hides the password while the "show password" box is checked.
     */
    void onSelectCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One box controls both password fields, so they are always shown the same way.
        android.text.method.TransformationMethod method = isChecked
                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();
        mPwdEt.setTransformationMethod(method);
        mConfirmEt.setTransformationMethod(method);
        mPwdEt.setSelection(mPwdEt.getText().length());
    }

    private void sendCode() {
        if (TextUtils.isEmpty(mAccount)) {
            CommonToast.showToastText(mContext, getString(mType == TYPE_EMAIL
                    ? R.string.login_email_nonnull : R.string.login_phone_nonnull));
            return;
        }
        showLoadingDialog("");
        // The first argument is always an empty string in this class's presenter calls.
        mPresenter.getBindVeryCode("", mAccount);
    }

    private void submit() {
        // Password and confirmation are not trimmed, so spaces count toward the length and must
        // match exactly. Only the code is trimmed.
        String pwd = mPwdEt.getText().toString();
        String confirm = mConfirmEt.getText().toString();
        String code = mCodeEt.getText().toString().trim();
        // The code is required only on the bind path. The checks run in order and stop at the
        // first failure, each showing its own toast.
        if (TextUtils.isEmpty(mRandomCode) && TextUtils.isEmpty(code)) {
            CommonToast.showToastText(mContext, getString(R.string.login_verycode_nonnull));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            CommonToast.showToastText(mContext, getString(R.string.login_pwd_nonull));
            return;
        }
        // The length must be 6 to 20 characters: "abc12" (5) is rejected and "abc123" (6) passes.
        if (pwd.length() < 6 || pwd.length() > 20) {
            CommonToast.showToastText(mContext, getString(R.string.login_pwd_format));
            return;
        }
        if (!pwd.equals(confirm)) {
            CommonToast.showToastText(mContext, getString(R.string.login_newpwd_conflit));
            return;
        }
        showLoadingDialog("");
        if (!TextUtils.isEmpty(mRandomCode)) {
            mPresenter.resetPassword("", mAccount, pwd, mRandomCode);
        } else {
            mPresenter.bindAccount("", mAccount, pwd, code);
        }
    }

    @Override
    public void getVeryCodeSuccess(String result) {
        hideLoadingDialog();
        mSendCodeTv.setEnabled(false);
        mSendCodeTv.setText(R.string.login_func_resend);
        // Resending is blocked for 60 seconds after a successful send.
        mSendCodeTv.postDelayed(() -> mSendCodeTv.setEnabled(true), 60_000L);
    }

    @Override
    public void checkPasswordSuccess(String result) {
        hideLoadingDialog();
    }

    @Override
    public void setPasswordSuccess() {
        hideLoadingDialog();
        // The cached user is marked as having a password (isSetPwd "1") and stored again through
        // HetUserManager.
        HetUserInfoBean user = HetUserManager.getInstance().getUserModel();
        if (user != null) {
            user.setIsSetPwd("1");
            HetUserManager.getInstance().setUserModel(user);
        }
        // The "set_password_success" event carries the account the password was set for.
        RxManage.getInstance().post("set_password_success", mAccount);
        CommonToast.showToastText(mContext, getString(R.string.login_opreate_success));
        // Only on the bind path, and only when the "is_bind_before" preference is true: the MD5 of
        // the new password is saved as "bind_pwd_md5", and BindAccountActivity opens with mType
        // before this screen finishes.
        if (TextUtils.isEmpty(mRandomCode) && SharePreferencesUtil.getBoolean(mContext, "is_bind_before")) {
            SharePreferencesUtil.putString(mContext, "bind_pwd_md5", MD5.encrypt(mPwdEt.getText().toString()));
            BindAccountActivity.startBind(this, mType);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void updatePwdSuccess() {
        // A password change is reported exactly like setting a password.
        setPasswordSuccess();
    }

    @Override
    public void onFailure(int code, String msg) {
        hideLoadingDialog();
        // One server code gets a fixed local message. Otherwise the server's message is shown, or
        // a generic one when that message is empty.
        if (code == 100021500) {
            msg = getString(R.string.login_error_code_100021500);
        }
        tips(TextUtils.isEmpty(msg) ? getString(R.string.common_login_fail_tips) : msg);
    }
}
