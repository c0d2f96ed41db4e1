/*
 * Collects a phone number for SMS-code login and checks it locally and through
 * LoginCheckModel.validatePhone. When the check passes, it asks the presenter for an SMS code and,
 * on success, opens LoginVerifiyMsgActivity with the number. The send button is enabled only while
 * the field has text, and sending is refused until the protocol checkbox is ticked. A RxBus
 * subscription on "finish_login_page" is registered while the listeners are set up and
 * unregistered in onDestroy; it closes this page on the main thread when a later step posts that
 * event. Only the SMS callbacks of LoginContract.LoginView do work here.
 */
package com.calsalio.agriculture.login.page;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortanex.core.CommonConfig;
import com.tortanex.core.sp.CommonSharePreference;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.utils.ThreadHelper;
import com.calsalio.agriculture.login.R;
import com.calsalio.agriculture.login.model.LoginCheckModel;
import com.calsalio.agriculture.login.utils.PrivacyH5Util;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.login.LoginContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonToast;

import rx.Observable;
import rx.Subscription;

/**
 * Description :验证码登录
 * <p>
 */
public class LoginMessageActivity extends BaseHetLoginSDKActivity<LoginPresenter, LoginApi> implements LoginContract.LoginView {

    private static final String TAG = "LoginMessageActivity";
    private EditText mPhoneEt;
    private TextView mAgreeTV;
    private CheckBox mCheckBox;
    private Button mSendMsgBtn;
    private ImageView mDelBtn;
    private String phone;
    private LoginCheckModel model;
    private Subscription subscription;
    /**
     * Mirrors the checkbox through the listener set in handleProtocol; it starts false, so the
     * first tap on send is refused until the box is ticked.
     */
    private boolean isAgreenProtocol = false;

    private void handleProtocol() {
        mAgreeTV.setText(PrivacyH5Util.buildProtocolText(mContext));
        // Without LinkMovementMethod the link spans in the built protocol text would not respond
        // to taps.
        mAgreeTV.setMovementMethod(LinkMovementMethod.getInstance());
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> isAgreenProtocol = isChecked);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_login_layout;
    }

    @Override
    public void initParams() {
        // Prefills from key "sava_account" in the "account" file of the "login" module; the empty
        // default leaves the field untouched. This local shadows the field phone, which is only
        // set in sendVeryCode.
        String phone = CommonSharePreference.with(CommonConfig.getContext()).moduleName("login").fileName("account").getSharedPreferences().getString
                ("sava_account", "");
        if(!TextUtils.isEmpty(phone)){
            mPhoneEt.setText(phone);
            // Puts the cursor after the last character, e.g. at position 11 for an 11-digit
            // number.
            mPhoneEt.setSelection(phone.length());
        }

    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        StatusBarUtil.setLightMode(this);
        model = new LoginCheckModel();
        mAgreeTV = findViewById(R.id.login_agreen_text);
        mCheckBox = findViewById(R.id.login_agreen_ck);
        handleProtocol();
        mPhoneEt = findViewById(R.id.input_et_phone);
        mDelBtn = findViewById(R.id.delete_btn);
        mSendMsgBtn = findViewById(R.id.send_msg_btn_login);
        initListenter();
        // Starts disabled; the TextWatcher below enables it and swaps its background as soon as
        // the field holds any text.
        mSendMsgBtn.setEnabled(false);
    }


    private void initListenter() {
        findViewById(R.id.tv_login_pwd).setOnClickListener(v -> LoginActivity.start(LoginMessageActivity.this, false));
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field, including through the delete button, hides that button and
                // disables send again.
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

        mDelBtn.setOnClickListener(v -> mPhoneEt.setText(""));
        mSendMsgBtn.setOnClickListener(v -> {
            // The protocol check comes before any phone validation: an unticked box only triggers
            // Utils.shakeView on the protocol text and sends nothing.
            if (!isAgreenProtocol) {
                Utils.shakeView(mAgreeTV, -10.0f, 10.0f, 2);
                return;
            }
            sendVeryCode();
        });

        // The returned observable is kept so onDestroy can unregister the same instance. finish is
        // posted through ThreadHelper.runOnMainThread because the event is not guaranteed to
        // arrive on the main thread.
        finishPageObservable = RxBus.getInstance().register("finish_login_page", (o) ->
                ThreadHelper.runOnMainThread(this::finish));
    }

    private void sendVeryCode() {
        // Stored in the field because smsGetCodeSuccess later hands this number to the
        // verification screen.
        phone = mPhoneEt.getText().toString();
         if (TextUtils.isEmpty(phone)) {
            CommonToast.showToastText(mContext, getResources().getString(com.calsalio.hetloginuisdk.R.string
                    .login_phone_nonnull));
            return;
        }
        if (!HetLoginSDKStringUtils.isPhoneValid(phone)) {
            CommonToast.showToastText(mContext, getResources().getString(com
                    .calsalio.hetloginuisdk.R.string.login_phone_format_error));
            return;
        }

        // Drops any earlier validation still running, so repeated taps do not request two SMS
        // codes.
        SubscriptionHelper.unsubscribe(subscription);
        subscription = model.validatePhone(phone).subscribe(s -> {
            mPresenter.requestSmsCode(phone);
        }, throwable -> {
            Logc.error(TAG, Logc.formatThrowable(throwable, "login check error"));
            if (throwable != null) {
                showToast(throwable.getMessage());
            } else {
                showToast(getString(R.string.str_get_message_code_failed));
            }
        });


    }

    @Override
    public void getPhoneRegexSuccess(String phoneRegex) {

    }

    @Override
    public void smsGetCodeSuccess(String retry) {
        // first becomes the hasSend extra of LoginVerifiyMsgActivity. An empty retry keeps it
        // true, so that screen starts its countdown at once; a non-empty retry shows the
        // login_retry toast and opens it with false, so it shows the resend prompt.
        boolean first = true;
        if (!TextUtils.isEmpty(retry)) {
            first = false;
            ToastUtil.showLongToast(LoginMessageActivity.this, getString(R.string.login_retry));
        }
        LoginVerifiyMsgActivity.start(LoginMessageActivity.this, phone, first);
    }

    @Override
    public void smsGetCodeFailure(int code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Empty failure messages are dropped silently.
            tips(msg);
        }
    }

    @Override
    public void loginSuccess(HetUserInfoBean hetUserInfoBean) {

    }

    @Override
    public void loginFailure(int code, String msg) {

    }


    private Observable<Object> finishPageObservable;

    @Override
    public void thirdLoginSuccess(HetUserInfoBean hetUserInfoBean) {

    }

    @Override
    public void thirdLoginFailure(int code, String msg) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister("finish_login_page", finishPageObservable);

    }

    /**
     * With isClearTask true, NEW_TASK plus CLEAR_TASK clears the existing task so this page
     * becomes its only activity.
     */
    public static void start(Context context, boolean isClearTask) {
        Intent intent = new Intent(context, LoginMessageActivity.class);
        if (isClearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

}
