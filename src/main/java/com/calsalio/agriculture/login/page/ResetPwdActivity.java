/*
 * Collects a password after a verification step and submits it for the flow chosen by the "type"
 * extra: registration (1, 2), recovery (3, 4) or binding a phone or email (7, 8). The next button
 * is enabled only while the field holds text. A press goes through the click-limit aspect into
 * onClickBody, which validates the trimmed password and hands it to the PasswordPresenter. Each
 * request shows a loading dialog first, and the PasswordView callbacks hide it and route onward:
 * registration fetches the profile, recovery runs the login check or opens password change, and
 * binding updates the cached user model.
 */
package com.calsalio.agriculture.login.page;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.tortanex.core.login.CheckLoginManager;
import com.tortanex.core.utils.StatusBarUtil;
import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.agriculture.login.R;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.password.PasswordApi;
import com.calsalio.hetloginbizsdk.api.password.PasswordContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.PasswordPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.HetLoginTrack;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.activity.BindAccountActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetPersonalInfoActivity;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ResetPwdActivity extends BaseHetLoginSDKActivity<PasswordPresenter,PasswordApi> implements PasswordContract.PasswordView {

    /**
     * Stays null until the static initializer below fills it at class load. This null initializer
     * comes first in source order, so it cannot overwrite that assignment, and every onClick sees
     * a ready static part.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initStaticParts();
    }

    public static final String TAG = ResetPwdActivity.class.getSimpleName();

    // 1, 2: register; 3, 4: find back password; 7: bind phone; 8: bind email
    private int comeFrom;

	private CommonEditText mPwdET;

    private CheckBox cbShowpassword;

    private Button btnNext;

    /**
     * Holds the caret position across the input type switch in the show-password listener.
     */
    private int mCurrentCursorIndex;

    /**
     * Account and code come from the launch extras; mRadomCode is forwarded unchanged to the
     * register and recovery requests.
     */
    private String mAccount;
    private String mRadomCode;
    private String mVeryCode;
    /**
     * For flows 7 and 8, picks verifying an existing password, with the looser alphanumeric rule,
     * over setting a new one.
     */
    private boolean isBindBefore;
    /**
     * After a successful recovery, true runs the login check and false opens the change-password
     * screen; it defaults to true when the extra is missing.
     */
    private boolean mFromLogin;
    private ImageView mDeleteBtn;

    // Builds the join point static part for the woven onClick.
    private static void initStaticParts() {
        Factory factory = new Factory("ResetPwdActivity.java", ResetPwdActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.login.page.ResetPwdActivity", "android.view.View", "v", "",
                "void"), 174);
    }

 /**
  * The four extra keys written here must match the ones initParams reads. Example:
  * startSetPwdActivity(ctx, account, code, 3, false) opens recovery, which ends on the
  * change-password screen.
  */
 public static void startSetPwdActivity(Context context, String strAccount, String radomCode,
                                           int comeFrom,boolean fromLogin) {
        Bundle bundle = new Bundle();
        bundle.putString("account", strAccount);
        bundle.putString("radom", radomCode);
        bundle.putInt("type", comeFrom);
        bundle.putBoolean("key_from_login",fromLogin);
        Intent intent = new Intent(context, ResetPwdActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_pwd_layout;
    }

    @Override
    public void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            mAccount = bundle.getString("account");
            mRadomCode = bundle.getString("radom");
            // A missing "type" extra falls back to 1 (registration), and a missing login flag
            // falls back to true.
            comeFrom = bundle.getInt("type",1);
            mFromLogin = bundle.getBoolean("key_from_login",true);
        }
        // Register and recovery flows (1 to 4) ask for a new password, and any other value, such
        // as 7 or 8, gets the generic prompt. This relies on mPwdET, which initView assigns.
        if(comeFrom == 1
                || comeFrom == 2
                || comeFrom == 4
                || comeFrom == 3){
            mPwdET.setHint(getString(R.string.str_reset_new_pwd_tips));
        }else{
            mPwdET.setHint(getString(R.string.login_static_input_pwd));
        }
    }

    @Override
    public void initView() {
        StatusBarUtil.setColor(this, R.color.white);
        StatusBarUtil.setLightMode(this);

        mDeleteBtn=(ImageView) findViewById(R.id.delete_pwd_btn);
        mPwdET = (CommonEditText) findViewById(R.id.edt_input_pwd);
        mPwdET.setmShowClearIcon(false);
        cbShowpassword = (CheckBox) findViewById(R.id.cb_showpassword);
        btnNext = (Button) findViewById(R.id.btn_next);
        // Routes both views' clicks to onClick, so they pass through the aspect; only btn_next
        // triggers a submit.
        setOnClickListener(cbShowpassword,btnNext);
        bindView();
        // Starts disabled; the text watcher in bindView enables it once the field has text.
        setLoginClickable(false);
    }

    private void bindView() {
        cbShowpassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Reads the selection before setInputType and restores it afterwards, so the caret
            // stays where the user left it after the type change.
            mCurrentCursorIndex = mPwdET.getSelectionStart();
            if (isChecked) {
                mPwdET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mPwdET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            mPwdET.setSelection(mCurrentCursorIndex);
        });

        findViewById(R.id.back_btn).setOnClickListener(v->onBackPressed());

        // Clearing the text fires the watcher, which hides this button and disables next again.
        mDeleteBtn.setOnClickListener(v->mPwdET.setText(""));

        mPwdET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the raw text while setPwd trims it, so a field holding only spaces
                // enables next but is then rejected with the empty-password toast.
                if (TextUtils.isEmpty(s)) {
                    mDeleteBtn.setVisibility(View.INVISIBLE);
                    setLoginClickable(false);
                } else {
                    mDeleteBtn.setVisibility(View.VISIBLE);
                    setLoginClickable(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setLoginClickable(boolean clickable) {
        // Background and clickability change together, so the button never looks enabled while
        // ignoring taps.
        btnNext.setBackgroundResource(clickable ? R.drawable.background_login_pwd : R.drawable.background_login_pwd_unclick);
        btnNext.setClickable(clickable);
    }

    // Runs the click body through the click-limit aspect.
    @Override
    public void onClick(View v) {
        try {
            // Wraps this activity, the view and a fresh join point into a closure. onClickBody
            // runs only if ClickLimitAop.aroundClick proceeds through it, and any throwable,
            // checked or not, is rethrown unchanged.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            Object[] state = {this, v, joinPoint};
            aop.aroundClick(new ResetPwdActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Static so the closure can call it. It runs the base class click handling first, then submits
     * only for btn_next.
     */
    static final void onClickBody(ResetPwdActivity activity, View v, JoinPoint joinPoint) {
        activity.superOnClick(v);
        int id = v.getId();
        if (id == R.id.btn_next) {
            activity.setPwd();
        }
    }

    private void setPwd() {
        // The trimmed text is what gets validated and sent, so leading and trailing spaces never
        // become part of the password.
        String strPwd = mPwdET.getText().toString().trim();
        if (TextUtils.isEmpty(strPwd)) {
            CommonToast.showToastText(ResetPwdActivity.this, getResources().getString(R.string.login_input_pwd));
            return;
        }

        // Only a prior binding in flows 7 and 8 uses the looser rule. Every other case, including
        // 7 and 8 without a prior binding, must pass the 8 to 20 character rule below.
        if(isBindBefore && (comeFrom == 8 || comeFrom == 7)){
            // 校验密码
            if (!strPwd.matches("[a-zA-Z0-9]{6,20}")) {
                CommonToast.showToastText(mContext,getResources().getString(R.string.login_error_code_100021500));
                return;
            }
        }else {
            // 密码由数字、其他任意2或3种字符组成，长度为8-20。
            if (!strPwd.matches("^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z,.:;\uff0c\u3002\uff1f''\"\"\uff1b\uff1b\u2018\u2019\u201c\u201d\u00b7\u3001_~!@#$^&*()<>{}\u3010\u3011|?\\/+=-]+$)(?![a-z0-9]+$)(?![a-z,.:;\uff0c\u3002\uff1f''\"\"\uff1b\uff1b\u2018\u2019\u201c\u201d_~!@#$^&*()<>{}\u3010\u3011|?/+=-]+$)(?![0-9,.:;\uff0c\u3002\uff1f''\"\"\uff1b\uff1b\u2018\u2019\u201c\u201d_~!@#$^&*()<>{}\u3010\u3011|?/+=-]+$)[a-zA-Z0-9,.:;\uff0c\u3002\uff1f''\"\"\uff1b\uff1b\u2018\u2019\u201c\u201d_~!@#$^&*()<>{}\u3010\u3011|?/+=-]{8,20}$")) {
                CommonToast.showToastText(mContext, getResources().getString(R.string.str_reset_newpwd_error));
                return;
            }
        }
        // Reached only after validation, so rejected input never shows the loading dialog or
        // reaches the presenter.
        startSetPwd(strPwd);
    }

    private void startSetPwd(String strPwd){
        // Values outside 1 to 4, 7 and 8 fall to default and do nothing, so no dialog is shown and
        // no request is sent.
        switch (comeFrom){
            case 1:
            case 2:
                registerSetPwd(strPwd);
                break;
            case 3:
            case 4:
                findbackSetPwd(strPwd);
                break;
            case 7:
            case 8:
                // For binding flows, isBindBefore picks checking the entered password over setting
                // it together with mVeryCode.
                if(isBindBefore){
                    bindCheckPwd(strPwd);
                }else{
                    bindSetPwd(mAccount,strPwd,mVeryCode);
                }
                break;
                default:
                    break;
        }
    }

    /**
     * Each request helper shows the loading dialog before calling the presenter; the matching
     * PasswordView callback hides it again.
     */
    private void bindCheckPwd(final String pwd) {
        showLoadingDialog();
        mPresenter.checkPassword("",pwd);
    }

    private void registerSetPwd(String pwd) {
        showLoadingDialog();
        // mRadomCode from the "radom" extra is sent with the new password here, and findbackSetPwd
        // sends it the same way for recovery.
        mPresenter.registerSetPassword("",mAccount,pwd,mRadomCode);
    }

    private void findbackSetPwd(final String pwd){
        showLoadingDialog();
        mPresenter.findBackSetPassword("",mAccount,pwd,mRadomCode);
    }

    private void bindSetPwd(String strAccount, String pwd, String veryCode) {
        showLoadingDialog();
        mPresenter.bindSetPassword("",strAccount,pwd,veryCode);
    }

    private void sendVeryCode() {
        if (TextUtils.isEmpty(mAccount)) {
            if(comeFrom == 7){
                CommonToast.showToastText(mContext,getResources().getString(R.string.login_phone_nonnull));
            }else if(comeFrom == 8){
                CommonToast.showToastText(mContext,getResources().getString(R.string.login_email_nonnull));
            }
            return;
        }
        if(!HetLoginSDKStringUtils.isPhoneNumber(mAccount) && comeFrom == 7){
            CommonToast.showToastText(mContext,getResources().getString(R.string.login_phone_format_error));
            return;
        }
        if(!HetLoginSDKStringUtils.isEmail(mAccount) && comeFrom == 8){
            CommonToast.showToastText(mContext,getResources().getString(R.string.login_email_format_error));
            return;
        }
        showLoadingDialog();
        mPresenter.getVeryCode("",mAccount);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // This one code is shown with a local string; any other failure shows the server's
        // errorMsg as given. Either way the dialog is hidden.
        if (errorCode == 100021304) {
            tips(getString(R.string.login_error_code_100021304));
        } else {
            tips(errorMsg);
        }
        hideLoadingDialog();
    }

    @Override
    public void updatePwdSuccess() {
        hideLoadingDialog();
    }

    @Override
    public void checkPasswordSuccess(String pwd) {
        // Clears the field and stores MD5.encrypt of the verified password under "bind_pwd_md5".
        // It then starts BindAccountActivity with the same comeFrom and finishes this screen.
        hideLoadingDialog();
        mPwdET.setText(null);
        SharePreferencesUtil.putString(mContext,"bind_pwd_md5", MD5.encrypt(pwd));
        BindAccountActivity.startBind(this,comeFrom);
        finish();
    }

    @Override
    public void setPasswordSuccess() {
        switch (comeFrom){
            case 1:
            case 2:
                // loginType is written before jump2PersonalInfo because its success callback reads
                // it back into the user model. Flow 2 stores "5" and flow 1 stores "4".
                if(comeFrom == 2){
                    SharePreferencesUtil.putString(mContext,"loginType", "5");
                }else if(comeFrom == 1){
                    SharePreferencesUtil.putString(mContext,"loginType", "4");
                }
                jump2PersonalInfo();
                break;
            case 3:
            case 4:
                tips(getResources().getString(R.string.login_find_pwd_success));
                // Recovery shows the success tip, then either re-runs the login check or opens the
                // change-password screen, depending on the launch flag.
                if(mFromLogin){
                    CheckLoginManager.getInstance().checkLogin(this,true);
                }else {
                    UpdatePwdActivity.startChangePwdActivity(this);
                }

                break;
            case 8:
            case 7:
                // Updates the cached user model in place with the newly bound account, the phone
                // for 7 and the email for 8. It saves the model back before opening the account
                // safety screen.
                HetUserInfoBean userInfoBean = HetUserManager.getInstance().getUserModel();
                String strTips=getResources().getString(R.string.login_opreate_success);
                tips(strTips);
                if(comeFrom == 7){
                    userInfoBean.setPhone(mAccount);
                }else if(comeFrom == 8){
                    userInfoBean.setEmail(mAccount);
                }
                HetUserManager.getInstance().setUserModel(userInfoBean);
                AccountSafeActivity.startHetAccountSafeActivity(this);


                break;
                default:
                break;
        }
        // Runs for every flow, including 1 and 2, where the profile request started by
        // jump2PersonalInfo may still be pending.
        hideLoadingDialog();
    }

    @Override
    public void getVeryCodeSuccess(String randomCode) {
        hideLoadingDialog();
    }


    private void jump2Action() {
        try {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setPackage(mContext.getPackageName());
            // With an explicit LoginActivity target, FLAG_ACTIVITY_CLEAR_TOP removes the
            // activities above an existing LoginActivity in the task. A missing activity is only
            // logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Logc.error(exception.getMessage(),false);
        }
    }

    /**
     * 登录获取个人信息,然后存本
     */
    private void jump2PersonalInfo() {
        // On success, marks the user registered, copies the stored loginType onto a non-null
        // profile and saves it, then branches on the userRegisterNotSetUserMessage preference.
        HetUserManager.getInstance().getUserInfo(this,new ILoginCallback<HetUserInfoBean>() {
            @Override
            public void onSuccess(HetUserInfoBean output, int id) {
                HetUserManager.getInstance().setRegistered(true);
                if (output != null) {
                    output.setType(SharePreferencesUtil.getString(mContext,"loginType"));
                    HetUserManager.getInstance().setUserModel(output);
                }
                if(comeFrom == 1){
                    HetLoginTrack.getInstance().trackEvent("$Login_PhoneNumberRegister_success");
                }

                SharePreferencesUtil.putBoolean(mContext, "isThirdLogin", false);
                // When the preference is set, the user counts as logged in at once: observers are
                // notified, "login_success" is posted, LoginActivity is reopened and this screen
                // closes. Otherwise the personal info screen opens, "register_success" is posted,
                // and this activity stays open.
                if (SharePreferencesUtil.getBoolean(mContext, "userRegisterNotSetUserMessage")) {
                    LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
                    RxManage.getInstance().post("login_success", output);
                    tips(getResources().getString(R.string.login_register_success));
                    jump2Action();
                    finish();
                } else {
                    SetPersonalInfoActivity.launch(ResetPwdActivity.this);
                    RxManage.getInstance().post("register_success", output);
                }

                // The global login callback receives the profile in both branches, even when
                // output is null.
                if (LoginApi.getLoginCallback() != null) {
                    LoginApi.getLoginCallback().onLoginSuccess(output);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // Failure only shows the message, because setPasswordSuccess has already hidden
                // the loading dialog.
                tips(msg);
            }
        });
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, and T is inferred as RuntimeException at call
        // sites, so checked exceptions escape onClick unwrapped. The RuntimeException return type
        // only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Private bridge that lets the static onClickBody reach the base class onClick, which super
     * cannot do from a static context.
     */
    private void superOnClick(View v) {
        super.onClick(v);
    }
}
