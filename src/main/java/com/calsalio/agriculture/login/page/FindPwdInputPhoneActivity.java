/*
 * Collects a phone number for password recovery, validates it locally, and asks the presenter to
 * send a verification code. When the presenter answers, it opens FindPwdVerifiyMsgActivity with
 * type 3. A text watcher keeps the send button and the clear icon in step with whether the field
 * is empty. The number is kept in a field so the asynchronous callbacks can use it. A link opens
 * the email variant of this screen and passes on the same from-login flag. Known failure codes are
 * mapped to localized messages, and one of them marks the account locked and closes the screen.
 */
package com.calsalio.agriculture.login.page;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortanex.core.login.CheckLoginManager;
import com.tortanex.core.utils.StatusBarUtil;
import com.calsalio.agriculture.login.R;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdApi;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdContract;
import com.calsalio.hetloginbizsdk.presenter.RegisterFindPwdPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.ui.sdk.CommonToast;

/**
 * <p>
 * 描述：输入手机号界面
 */
public class FindPwdInputPhoneActivity extends BaseHetLoginSDKActivity<RegisterFindPwdPresenter, RegisterFindPwdApi> implements RegisterFindPwdContract.RegisterFindPwdView {
    /**
     * Assigned in sendVeryCode before the request; getVeryCode forwards it and onFailed inserts it
     * into messages, and it is null before any send.
     */
    private String phone;
    private Button mSendMsgBtn;
    private EditText mPhoneEt;
    private ImageView mDelBtn;
    /**
     * Taken from the intent in initParams and forwarded to both the email screen and the
     * verification screen.
     */
    private boolean mFromLogin;

    private void initListenter() {
        // The email screen's back link calls onBackPressed, which brings the user back to this
        // screen.
        findViewById(R.id.tv_find_pwd_email).setOnClickListener(v -> FindPwdInputEmailActivity.start(FindPwdInputPhoneActivity.this, mFromLogin));
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the clear icon and disables sending. Any input enables the
                // button, and the number format is checked only when it is tapped.
                if (TextUtils.isEmpty(s)) {
                    mDelBtn.setVisibility(View.GONE);
                    mSendMsgBtn.setEnabled(false);
                    mSendMsgBtn.setBackgroundResource(R.drawable.background_login_pwd_unclick);
                } else {
                    mDelBtn.setVisibility(View.VISIBLE);
                    mSendMsgBtn.setEnabled(true);
                    mSendMsgBtn.setBackgroundResource(R.drawable.background_login_pwd);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clearing the text triggers onTextChanged with empty input, which resets the icon and the
        // button.
        mDelBtn.setOnClickListener(v -> mPhoneEt.setText(""));
        mSendMsgBtn.setOnClickListener(v -> sendVeryCode());
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());
    }


    /**
     * 发送验证码
     */
    private void sendVeryCode() {

        // Stored in the field because the presenter's callbacks read the number after the request
        // returns.
        phone = mPhoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            CommonToast.showToastText(mContext, getResources().getString(com.calsalio.hetloginuisdk.R.string.login_phone_nonnull));
            return;
        }

        // A non-empty number that fails the format check shows a toast and sends nothing.
        if (!HetLoginSDKStringUtils.isPhone(phone)) {
            CommonToast.showToastText(mContext, getResources().getString(com.calsalio.hetloginuisdk.R.string.login_phone_format_error));
            return;
        }
        // Dismissed later in getVeryCode or onFailed, whichever the presenter calls.
        showLoadingDialog("");
        mPresenter.getVeryCodeForPassword("", phone);
    }

    /**
     * Puts fromLogin under key_from_login, the key that initParams reads.
     */
    public static void start(Context context, boolean fromLogin) {
        Intent starter = new Intent(context, FindPwdInputPhoneActivity.class);
        starter.putExtra("key_from_login", fromLogin);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_pwd_inputphone_layout;
    }

    @Override
    public void getVeryCode(String data) {
        hideLoadingDialog();

        // Empty data means the code was sent. Non-empty data shows a retry toast, but the screen
        // still advances with hasSendCode false, so the next screen offers a resend instead of a
        // countdown.
        boolean hasSendCode = true;
        if (!TextUtils.isEmpty(data)) {
            hasSendCode = false;
            ToastUtil.showLongToast(FindPwdInputPhoneActivity.this, getString(R.string.login_retry));
        }

        // Type 3 marks a phone account from this screen, and only type 3 numbers of exactly 11
        // characters are masked on the next screen.
        FindPwdVerifiyMsgActivity.start(FindPwdInputPhoneActivity.this, phone, hasSendCode, 3, mFromLogin);
    }


    @Override
    public void initParams() {
        // Falls back to true when the intent carries no flag.
        mFromLogin = getIntent().getBooleanExtra("key_from_login", true);
    }

    @Override
    public void initView() {
        //设置状态栏底色
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        //设置状态栏字体颜色
        StatusBarUtil.setStatusBarDarkFont(this);
        mPhoneEt = findViewById(R.id.input_et_phone);
        mDelBtn = findViewById(R.id.delete_btn);
        mSendMsgBtn = findViewById(R.id.send_msg_btn_login);
        initListenter();
        // Starts disabled because the field is empty and the watcher has not fired yet.
        mSendMsgBtn.setEnabled(false);
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        hideLoadingDialog();
        if (errorCode == 100021000) {
            // ** becomes the mobile title and ## the number. If a number was submitted, the
            // account is marked locked in CheckLoginManager and the screen finishes, and the toast
            // still appears.
            msg = getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_title_mobile)).replace("##", phone);
            if (!TextUtils.isEmpty(phone)) {
                CheckLoginManager.getInstance().setAccountLocked(this, true);
                finish();
            }
        } else if (errorCode == 100021001) {
            msg = mContext.getString(R.string.login_error_code_100021001).replace("**", getString(R.string.login_title_mobile));
        } else if (errorCode == 100021304) {
            msg = getString(R.string.login_error_code_100021304);
        } else if (errorCode == 100021300 || errorCode == 100021301) {
            msg = getString(R.string.login_vericode_error);
        }
        showToast(msg);
    }

    /**
     * Left empty because the code is checked on the next screen.
     */
    @Override
    public void checkVeryCode(String jsonUserInfo) {

    }
}
