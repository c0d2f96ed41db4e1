/*
 * Collects an email address for password recovery, checks it locally, and asks the presenter to
 * send a verification code. When the presenter answers, it opens FindPwdVerifiyMsgActivity with
 * type 4. A text watcher keeps the send button and the clear icon in step with whether the field
 * is empty. sendVeryCode stores the address in a field before the request, because getVeryCode and
 * onFailed both read it later. Known failure codes are turned into localized messages, and one of
 * them marks the account locked and closes the screen.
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
 * 描述：输入邮箱界面
 */
public class FindPwdInputEmailActivity extends BaseHetLoginSDKActivity<RegisterFindPwdPresenter, RegisterFindPwdApi> implements RegisterFindPwdContract.RegisterFindPwdView {
    /**
     * Set by sendVeryCode just before each request and read by the asynchronous callbacks, so it
     * stays null until the first send.
     */
    private String email;
    private Button mSendMsgBtn;
    private EditText mEmailEt;
    private ImageView mDelBtn;

    /**
     * Read in initParams and used only to pass on to the verification screen.
     */
    private boolean mFromLogin;

    private void initListenter() {
        // This link goes back instead of opening a new screen, so it returns to whichever screen
        // started this one.
        findViewById(R.id.tv_find_pwd_phone).setOnClickListener(v -> onBackPressed());
        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, including the text left after the clear icon is tapped, hides the
                // icon and disables sending with the inactive background. Any character enables
                // sending. The format check waits until the button is pressed.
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
        // Setting empty text fires onTextChanged, which then hides this icon and disables the send
        // button.
        mDelBtn.setOnClickListener(v -> mEmailEt.setText(""));
        mSendMsgBtn.setOnClickListener(v -> {
            sendVeryCode();
        });
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());
    }

    /**
     * 发送验证码
     */
    private void sendVeryCode() {

        // Kept in the field rather than a local variable because getVeryCode and onFailed need the
        // submitted address.
        email = mEmailEt.getText().toString();
        if (TextUtils.isEmpty(email)) {
            CommonToast.showToastText(mContext, getResources().getString(R.string.login_input_email));
            return;
        }

        // A malformed address stops here with a toast, so no request is made and no loading dialog
        // is shown.
        if (!HetLoginSDKStringUtils.isEmail(email)) {
            CommonToast.showToastText(mContext, getResources().getString(R.string.login_email_format_error));
            return;
        }
        // The dialog is dismissed by whichever callback the presenter invokes, getVeryCode or
        // onFailed.
        showLoadingDialog("");
        mPresenter.getVeryCodeForPassword("", email);
    }

    /**
     * Stores fromLogin under key_from_login, the same key that initParams reads back.
     */
    public static void start(Context context, boolean fromLogin) {
        Intent starter = new Intent(context, FindPwdInputEmailActivity.class);
        starter.putExtra("key_from_login", fromLogin);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_pwd_email_layout;
    }

    @Override
    public void getVeryCode(String data) {
        hideLoadingDialog();

        // Empty data counts as a successful send, and any non-empty string counts as a failure. On
        // failure the retry toast is shown, but the verification screen still opens with
        // hasSendCode false, so it starts without a countdown and lets the user resend.
        boolean hasSendCode = true;
        if (!TextUtils.isEmpty(data)) {
            hasSendCode = false;
            ToastUtil.showLongToast(FindPwdInputEmailActivity.this, getString(R.string.login_retry));
        }

        // Type 4 tells the verification screen that an email account arrived from this screen;
        // that screen treats 2 and 4 as email.
        FindPwdVerifiyMsgActivity.start(FindPwdInputEmailActivity.this, email, hasSendCode, 4, mFromLogin);

    }

    @Override
    public void initParams() {
        // Defaults to true when the extra is missing.
        mFromLogin = getIntent().getBooleanExtra("key_from_login", true);
    }

    @Override
    public void initView() {
        //设置状态栏底色
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        //设置状态栏字体颜色
        StatusBarUtil.setStatusBarDarkFont(this);
        mEmailEt = findViewById(R.id.input_et_email);
        mDelBtn = findViewById(R.id.delete_btn);
        mSendMsgBtn = findViewById(R.id.send_msg_btn_login);
        initListenter();
        // Disabled up front because the field starts empty, and onTextChanged runs only once the
        // text changes.
        mSendMsgBtn.setEnabled(false);
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        hideLoadingDialog();
        // The template's ** is replaced by the email title and ## by the address. When an address
        // is known, the account is flagged locked in CheckLoginManager and the screen finishes,
        // and the toast below still shows.
        if (errorCode == 100021000) {
            msg = getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_title_email)).replace("##", email);
            if (!TextUtils.isEmpty(email)) {
                CheckLoginManager.getInstance().setAccountLocked(this, true);
                finish();
            }
        } else if (errorCode == 100021001) {
            msg = mContext.getString(R.string.login_error_code_100021001).replace("**", getString(R.string.login_title_email));
        } else if (errorCode == 100021304) {
            msg = getString(R.string.login_error_code_100021304);
        } else if (errorCode == 100021300 || errorCode == 100021301) {
            msg = getString(R.string.login_vericode_error);
        }
        showToast(msg);

    }

    /**
     * Left empty because code checking happens on FindPwdVerifiyMsgActivity.
     */
    @Override
    public void checkVeryCode(String jsonUserInfo) {

    }
}
