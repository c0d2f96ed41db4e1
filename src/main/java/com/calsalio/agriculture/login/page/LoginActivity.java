/*
 * Password login screen. initView wires the fields, the agreement check box and the third-party
 * buttons, and initParams fills in the account from the intent or from the saved account. The
 * password path and the third-party path both end in onLoggedIn, which announces the login, starts
 * CompanyListViewModel.loadCompanyPage and waits for the role type in onRoleType to choose the
 * next page. The agreement box must be ticked before either path starts. Two RxBus subscriptions,
 * registered in initView and dropped in onDestroy, let other screens close this page or resume a
 * pending third-party binding.
 */
package com.calsalio.agriculture.login.page;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.core.CommonConfig;
import com.tortanex.core.sp.CommonSharePreference;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.utils.ThreadHelper;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.login.R;
import com.calsalio.agriculture.login.model.LoginCheckModel;
import com.calsalio.agriculture.login.utils.PrivacyH5Util;
import com.calsalio.agriculture.login.vm.CompanyListViewModel;
import com.calsalio.agriculture.service.IMainService;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.login.LoginContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.HetLoginTrack;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.activity.BindAccountActivity;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;
import com.calsalio.thirdlogin.QqLogin;
import com.calsalio.thirdlogin.SinaLogin;
import com.calsalio.thirdlogin.ThirdLoginManager;
import com.calsalio.thirdlogin.callback.UserInfoCallback;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.ui.sdk.CommonToast;

import rx.Observable;

/**
 * Description :账号密码登录
 * <p>
 * Reached from the "password login" link of {@link LoginMessageActivity} and after a password
 * reset ({@link ResetPwdActivity}). After the cloud login the same chain as the SMS login runs
 * ({@link CompanyListViewModel}): organisations, third-app tokens, roles, menu resources; its role
 * type decides between {@link SelectCompanyActivity} and the home page. WeChat, QQ and Weibo log in
 * with the platform's approval ({@code thirdlogin}); an id not linked yet is bound to a phone in
 * {@link BindAccountActivity}, and the same chain follows.
 */
public class LoginActivity extends BaseHetLoginSDKActivity<LoginPresenter, LoginApi> implements LoginContract.LoginView {

    private static final String TAG = "LoginActivity";
    /**
     * Intent extra holding the account prefilled by start(Context, String); it is read in
     * initParams.
     */
    private static final String KEY_ACCOUNT = "key_account";

    private EditText mAccountEt;
    private EditText mPwdEt;
    private CheckBox mShowPwdCb;
    private CheckBox mAgreeCb;
    private TextView mAgreeTv;
    private Button mLoginBtn;
    /**
     * Trimmed account of the last password attempt, or the phone of a third-party login. It is
     * stored as loginAccount and put into the error texts of loginFailure.
     */
    private String mAccount;
    /**
     * Mirrors the agreement check box. While it is false, both the login button and thirdLogin
     * refuse to start and shake the agreement text instead.
     */
    private boolean isAgreeProtocol = false;
    private CompanyListViewModel mViewModel;
    private Observable<Object> finishPageObservable;
    private Observable<Object> loginSuccessObservable;
    /**
     * The QqLogin of the last type-3 login, kept so onActivityResult can hand it the result. It
     * stays null until such a login starts.
     */
    private QqLogin qqLogin;
    /** A third-party id being bound to a phone; the login goes on when the binding has logged in. */
    private HetThirdLoginInfo bindingThird;

    /**
     * When isClearTask is true the task is cleared so this page becomes its root.
     */
    public static void start(Context context, boolean isClearTask) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (isClearTask) {
            // NEW_TASK together with CLEAR_TASK drops every activity in the task, so pressing back
            // from this page leaves the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the page with the account field filled in.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_pwd_layout;
    }

    @Override
    public void initView() {
        super.initView();
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        StatusBarUtil.setLightMode(this);
        mAccountEt = findViewById(R.id.input_et_account);
        mPwdEt = findViewById(R.id.input_et_pwd);
        mShowPwdCb = findViewById(R.id.cb_showpassword);
        mAgreeCb = findViewById(R.id.login_agreen_ck);
        mAgreeTv = findViewById(R.id.login_agreen_text);
        mLoginBtn = findViewById(R.id.btn_login);
        // NewInstanceFactory builds the view model with its no-argument constructor. The view
        // model is retained across configuration changes of this activity.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(CompanyListViewModel.class);

        mAgreeTv.setText(PrivacyH5Util.buildProtocolText(mContext));
        mAgreeTv.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreeCb.setOnCheckedChangeListener((buttonView, isChecked) -> isAgreeProtocol = isChecked);
        mShowPwdCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mPwdEt.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            // Changing the transformation method resets the cursor, so it is moved back to the end
            // of the text.
            mPwdEt.setSelection(mPwdEt.getText().length());
        });
        // One watcher serves both fields, so any edit recolours the login button.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshLoginButton();
            }
        };
        mAccountEt.addTextChangedListener(watcher);
        mPwdEt.addTextChangedListener(watcher);
        // The button stays clickable even when its background looks disabled; empty or malformed
        // fields are caught in login() instead.
        mLoginBtn.setOnClickListener(v -> {
            if (!isAgreeProtocol) {
                Utils.shakeView(mAgreeTv, -10.0f, 10.0f, 2);
                return;
            }
            login();
        });
        findViewById(R.id.tv_login_sms).setOnClickListener(v -> {
            // Switching to SMS login replaces this page rather than stacking on top of it.
            LoginMessageActivity.start(LoginActivity.this, false);
            finish();
        });
        findViewById(R.id.forget_pwd).setOnClickListener(v -> FindPwdInputPhoneActivity.start(LoginActivity.this, true));
        findViewById(R.id.login_wechat).setOnClickListener(v -> thirdLogin(1));
        findViewById(R.id.login_weibo).setOnClickListener(v -> thirdLogin(2));
        findViewById(R.id.login_qq).setOnClickListener(v -> thirdLogin(3));
        // Every role type the view model posts reaches onRoleType, which also closes the loading
        // dialog that onLoggedIn opened.
        mViewModel.getRoleType2().observe(this, this::onRoleType);
        // Any page posting finish_login_page closes this one. The post may arrive on any thread,
        // hence the hop to the main thread.
        finishPageObservable = RxBus.getInstance().register("finish_login_page", (o) ->
                ThreadHelper.runOnMainThread(this::finish));
        // the binding screens post it once the bound account has logged in
        loginSuccessObservable = RxBus.getInstance().register("login_success", o -> continueThirdLogin());
    }

    @Override
    public void initParams() {
        // The intent extra wins; the account the login module saved under sava_account is only the
        // fallback.
        String account = getIntent() == null ? null : getIntent().getStringExtra(KEY_ACCOUNT);
        if (TextUtils.isEmpty(account)) {
            account = CommonSharePreference.with(CommonConfig.getContext()).moduleName("login").fileName("account")
                    .getSharedPreferences().getString("sava_account", "");
        }
        if (!TextUtils.isEmpty(account)) {
            mAccountEt.setText(account);
            mAccountEt.setSelection(account.length());
        }
        // Runs once here because the watcher only fires when setText actually filled in an
        // account. With empty fields, the button gets the disabled background.
        refreshLoginButton();
    }

    private void refreshLoginButton() {
        // Only emptiness is judged here; the format is checked in login().
        boolean ready = !TextUtils.isEmpty(mAccountEt.getText()) && !TextUtils.isEmpty(mPwdEt.getText());
        mLoginBtn.setBackgroundResource(ready ? R.drawable.background_login_pwd : R.drawable.background_login_pwd_unclick);
    }

    /**
     * Checks the fields locally (the toasts are the SDK's own texts), then logs in.
     */
    private void login() {
        // Only the account is trimmed; the password is sent exactly as typed, spaces included.
        mAccount = mAccountEt.getText().toString().trim();
        String password = mPwdEt.getText().toString();
        if (TextUtils.isEmpty(mAccount)) {
            CommonToast.showToastText(mContext, getString(R.string.login_phone_nonnull));
            return;
        }
        // The account passes when it is either a valid phone number or an e-mail address, as
        // judged by HetLoginSDKStringUtils.
        if (!HetLoginSDKStringUtils.isPhoneValid(mAccount) && !HetLoginSDKStringUtils.isEmail(mAccount)) {
            CommonToast.showToastText(mContext, getString(R.string.login_phone_format_error));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            CommonToast.showToastText(mContext, getString(R.string.login_pwd_nonull));
            return;
        }
        showLoadingDialog(getString(R.string.login_prompt_logining));
        // The outcome is expected back through this page's LoginView callbacks, loginSuccess or
        // loginFailure.
        mPresenter.loginByPassword(getString(R.string.login_prompt_logining), mAccount, password);
    }

    /**
     * A role type of null or -1 means the chain failed: the third-app tokens are cleared and the
     * cloud session is logged out, so a retry starts clean. 0 means the user must pick an
     * organisation. 1, 2 and 3 store personal, company or government as the selected type before
     * the home page opens. Any other value goes home without storing a type.
     */
    private void onRoleType(Integer type) {
        hideLoadingDialog();
        if (type == null || type == -1) {
            showToast(getString(R.string.common_login_fail_tips));
            ThirdAppTokenHelper.clearCache();
            LoginApi.logout3(this);
            return;
        }
        // Posted before navigating so other login pages close too; this page receives it as well
        // and finishes.
        RxBus.getInstance().post("finish_login_page", type);
        if (type == 0) {
            SelectCompanyActivity.start(this);
            finish();
            return;
        }
        if (type == 1) {
            CompanySelectHelper.saveSelectCompanyType(CompanySelectHelper.PERSONAL_TYPE);
        } else if (type == 2) {
            CompanySelectHelper.saveSelectCompanyType(CompanySelectHelper.COMPANY_TYPE);
        } else if (type == 3) {
            CompanySelectHelper.saveSelectCompanyType(CompanySelectHelper.GOVERNMENT_TYPE);
        }
        // The home page is reached through the IMainService route rather than a direct class
        // reference.
        ARouter.getInstance().navigation(IMainService.class).startHomePage(this);
        finish();
    }

    /**
     * Third-party login by type (1 WeChat, 2 Weibo, 3 QQ, as the cloud numbers them): the
     * platform's approval, then the cloud login with its id ({@link #thirdCallback}).
     */
    private void thirdLogin(int type) {
        if (!isAgreeProtocol) {
            Utils.shakeView(mAgreeTv, -10.0f, 10.0f, 2);
            return;
        }
        if (type == 1) {
            ThirdLoginManager.getInstance().startWxLogin(this, thirdCallback);
        } else if (type == 2) {
            new SinaLogin(this, null).authorize(thirdCallback);
        } else {
            // A new QqLogin is made for each attempt and kept in the field, so onActivityResult
            // reaches the instance that started the login.
            qqLogin = new QqLogin(this);
            qqLogin.login(thirdCallback, false);
        }
    }

    /**
     * onLoginSuccess carries on with the cloud login, and onUserInfo sends an id that is not yet
     * linked to binding. onFailure closes the dialog and shows the platform's message, or a
     * generic failure text when the message is empty.
     */
    private final UserInfoCallback thirdCallback = new UserInfoCallback() {
        @Override
        public void onLoginSuccess(HetThirdLoginInfo loginInfo) {
            // linked: the token is saved; the user info, then the chain of a password login
            showLoadingDialog(getString(R.string.login_prompt_logining));
            mPresenter.loginThirdHttp(loginInfo);
        }

        @Override
        public void onUserInfo(HetThirdLoginInfo userInfo) {
            // not linked yet: bind it to a phone (7) with an SMS code
            bindingThird = userInfo;
            BindAccountActivity.startBindThirdLogin(LoginActivity.this, 7, userInfo);
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            hideLoadingDialog();
            showToast(TextUtils.isEmpty(errMsg) ? getString(R.string.three_login_failure) : errMsg);
        }

        @Override
        public void onBindSuccess(String authToken, String openId) {
        }

        @Override
        public void onAuthSuccess(String authToken, String openId) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the binding screens is one of two triggers for continueThirdLogin; the
        // login_success event is the other.
        continueThirdLogin();
    }

    private void continueThirdLogin() {
        // Runs at most once per binding: the field is cleared before the cloud call, so whichever
        // trigger comes second finds null and does nothing. It also waits until TokenManager
        // reports a login, which means the binding has really logged in.
        if (bindingThird != null && TokenManager.getInstance().isLogin()) {
            HetThirdLoginInfo info = bindingThird;
            bindingThird = null;
            showLoadingDialog(getString(R.string.login_prompt_logining));
            mPresenter.loginThirdHttp(info);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a QqLogin gets the result forwarded; the field is null when no type-3 login has
        // started.
        if (qqLogin != null) {
            qqLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void loginSuccess(HetUserInfoBean hetUserInfoBean) {
        // Only the password path writes loginType here; thirdLoginSuccess leaves the stored value
        // as it was.
        SharePreferencesUtil.putString(mContext, "loginType", "6");
        onLoggedIn(hetUserInfoBean, "$Login_Password_success");
    }

    /** After the cloud login (password or third-party): organisations, roles, then the next page. */
    private void onLoggedIn(HetUserInfoBean hetUserInfoBean, String trackEvent) {
        // mAccount holds the typed account after a password login and the bound phone after a
        // third-party login, as set in thirdLoginSuccess.
        SharePreferencesUtil.putString(mContext, "loginAccount", mAccount);
        hetUserInfoBean.setFirstLogin(TokenManager.getInstance().isFistLogin());
        // Observers, login_success subscribers and the SDK's login callback all hear of the login
        // before the organisation chain starts. If the chain later fails, onRoleType logs out
        // again.
        LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
        RxManage.getInstance().post("login_success", hetUserInfoBean);
        if (LoginApi.getLoginCallback() != null) {
            LoginApi.getLoginCallback().onLoginSuccess(hetUserInfoBean);
        }
        HetLoginTrack.getInstance().trackEvent(trackEvent);
        // The dialog stays up until onRoleType hides it.
        showLoadingDialog(getString(R.string.login_prompt_logining));
        // Asks for page 1 of the organisation list; its outcome arrives as the role type observed
        // in initView.
        mViewModel.loadCompanyPage(1, true, mAccount);
        // Its result is only logged and has no effect on navigation; no handle to the subscription
        // is kept.
        new LoginCheckModel().signAgriCulture().subscribe(s -> Logc.info(TAG, "result--->" + s),
                e -> Logc.error(TAG, Logc.formatThrowable(e, "")));
    }

    @Override
    public void loginFailure(int code, String msg) {
        hideLoadingDialog();
        String errorMsg;
        // Known cloud error codes get their own texts. For 100021001 and 100021000, ** is replaced
        // with the mobile label and ## with the account, or with nothing when there is no account.
        // Other codes show the server message, or the generic failure text when that message is
        // empty.
        if (code == 100021304) {
            errorMsg = getString(R.string.login_error_code_100021304);
        } else if (code == 100021001) {
            errorMsg = getString(R.string.login_error_code_100021001)
                    .replace("**", getString(R.string.login_func_mobile)).replace("##", mAccount == null ? "" : mAccount);
        } else if (code == 100021103) {
            errorMsg = getString(R.string.login_error_code_100021103);
        } else if (code == 100021104) {
            errorMsg = getString(R.string.login_error_code_100021104);
        } else if (code == 100021000) {
            errorMsg = getString(R.string.login_error_code_100021000)
                    .replace("**", getString(R.string.login_title_mobile)).replace("##", mAccount == null ? "" : mAccount);
        } else if (!TextUtils.isEmpty(msg)) {
            errorMsg = msg;
        } else {
            errorMsg = getString(R.string.common_login_fail_tips);
        }
        showToast(errorMsg);
    }

    @Override
    public void getPhoneRegexSuccess(String data) {
    }

    @Override
    public void smsGetCodeSuccess(String data) {
    }

    @Override
    public void smsGetCodeFailure(int resultCode, String msg) {
    }

    @Override
    public void thirdLoginSuccess(HetUserInfoBean data) {
        mAccount = data.getPhone();
        onLoggedIn(data, "$Login_Third_success");
    }

    @Override
    public void thirdLoginFailure(int resultCode, String msg) {
        // Third-party failures share the password path's error texts.
        loginFailure(resultCode, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both subscriptions are dropped so RxBus stops calling into a destroyed page.
        RxBus.getInstance().unregister("finish_login_page", finishPageObservable);
        RxBus.getInstance().unregister("login_success", loginSuccessObservable);
    }
}
