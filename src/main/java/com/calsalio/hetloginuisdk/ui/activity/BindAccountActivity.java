/*
 * Screen for entering a phone number (type 7, checked with isMobile) or an email (type 8, checked
 * with isEmail) and binding it to the account, or for finishing a third-party login by binding
 * one. It runs in one of two modes, chosen by bindBefore (read from preferences) and the static
 * thirdLoginInfo. With neither set, the code field is hidden, next only requests a code, and a
 * successful request moves on to SetPwdActivity. Otherwise the user requests a code, which starts
 * a 120-second countdown, then submits it either to the presenter's bindAccountByCode or through a
 * chain of code check, third-party login and user-info requests. Results come back in
 * getVeryCodeSuccess, onBindSuccess and onFailed, which update the user model, preferences,
 * navigation and the loading dialog.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.LoginHttpApi;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindApi;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindContract;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.AccountBindPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BindAccountActivity
        extends
        BaseHetLoginSDKActivity<AccountBindPresenter, AccountBindApi>
        implements AccountBindContract.AccountBindView
{
    /**
     * Also used as the Intent extra key for the account type.
     */
    public static final String TAG = BindAccountActivity.class.getSimpleName();
    /**
     * Intent extra key for the third-party login info; the activity itself reads that info from
     * the static field, not from this extra.
     */
    public static final String THIRD_LOGIN_EXTRA = TAG + "third";
    private TextView titleView;
    private TextView phoneHeaderView;
    private CommonEditText accountInput;
    private Button nextButton;
    private TextView sendCodeView;
    private LinearLayout veryCodeLayout;
    private CommonEditText veryCodeInput;
    private TextView tipsView;
    // 账号类型
    private int accountType, subType;

    /**
     * Single-thread scheduler that drives CountDownTask. It stays null unless initParams created
     * it, and then startCountDown schedules nothing.
     */
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> countDownFuture;
    /**
     * True while a countdown runs; onClick ignores send-code taps while it is set.
     */
    private boolean codeCountingDown;
    /**
     * Last account text read from the input. Send, submit and the text watcher all overwrite it,
     * so later callbacks such as onBindSuccess use whatever was read most recently.
     */
    private String account;
    /**
     * Read from preferences in initView; together with thirdLoginInfo it picks between the
     * send-only flow and the code-and-bind flow.
     */
    private boolean bindBefore;
    private AlertDialog alertDialog;

    /**
     * Static, so startBindThirdLogin can set it before the activity exists and the new instance
     * reads it from here. It is cleared in onDestroy and after a completed third-party bind.
     */
    private static HetThirdLoginInfo thirdLoginInfo = null;


    /**
     * Handler for the next button. It validates the trimmed account against the account type, then
     * takes one of three paths: request a code in plain mode, or require a typed code and submit
     * it through the third-party chain or through the presenter.
     */
    private void submitBind()
    {
        // 账号
        account = accountInput.getText().toString().trim();
        // 验证码
        String veryCode = veryCodeInput.getText().toString().trim();

        if (TextUtils.isEmpty(account))
        {
            CommonToast.showToastText(this, accountInput.getHint().toString());
            return;
        }

        // 校验手机号或邮箱格式
        if (accountType == 7
                && !HetLoginSDKStringUtils.isMobile(account))
        {
            CommonToast.showToastText(this, getResources().getString(R.string.login_phone_format_error));
            return;
        }
        else if (accountType == 8
                && !HetLoginSDKStringUtils.isEmail(account))
        {
            CommonToast.showToastText(this, getResources().getString(R.string.login_email_format_error));
            return;
        }

        // Plain mode has no code field, so next only requests a code here; getVeryCodeSuccess then
        // opens SetPwdActivity instead of starting a countdown.
        if (!(bindBefore) && null == thirdLoginInfo)
        {
            showLoadingDialog();
            mPresenter.sendVerifyCode("", account);
            return;
        }

        // 验证码判断
        if (TextUtils.isEmpty(veryCode))
        {
            CommonToast.showToastText(mContext, getResources().getString(R.string.login_verycode_nonnull));
            return;
        }
        else
        {
            showLoadingDialog();

            if (null != thirdLoginInfo)
            {
                // Passes the trimmed account, which is the same value just stored in the account
                // field that the chain also reads.
                checkVeriCodeAndThirdLogin(veryCode, account);
            }
            else
            {
                // Sends the value stored in preferences under bind_pwd_md5 along with the code;
                // the outcome arrives in onBindSuccess or onFailed.
                mPresenter.bindAccountByCode("", account,
                        SharePreferencesUtil.getString(mContext, "bind_pwd_md5"), veryCode);
            }
        }
    }

    /**
     * Starts the screen for the given account type without third-party info; initView falls back
     * to type 7 when the extra is missing.
     */
    public static void startBind(Context context, int bindAccountType)
    {
        Intent intent = new Intent(context, BindAccountActivity.class);
        intent.putExtra(TAG, bindAccountType);
        context.startActivity(intent);
    }


    public static void startBindThirdLogin(Context context, int bindAccountType, HetThirdLoginInfo thirdLoginInfo)
    {
        Intent intent = new Intent(context, BindAccountActivity.class);
        intent.putExtra(TAG, bindAccountType);
        intent.putExtra(THIRD_LOGIN_EXTRA, thirdLoginInfo);
        // Setting the static field is what makes this start a third-party bind, because the
        // activity never reads the extra back.
        BindAccountActivity.thirdLoginInfo = thirdLoginInfo;
        context.startActivity(intent);
    }


    /**
     * Type 1 paints the label in the tip colour and type 0 in the unusable colour; any other type,
     * such as 2 from the countdown, keeps the current colour. An empty text leaves the label as it
     * is, which lets the text watcher change only the colour.
     */
    private void changeSendCode(int type, String text)
    {
        if (type == 1)
        {
            sendCodeView.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_tip_text));
        }
        else
        {
            if (type == 0)
            {
                sendCodeView.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_text_unusable));
            }
        }
        if (!TextUtils.isEmpty(text))
        {
            sendCodeView.setText(text);
        }
    }


    /**
     * Sends a code for the typed account. Unlike submitBind, it reads the account without
     * trimming, so spaces reach the format checks. An empty account gets a toast only for types 7
     * and 8; other types return silently.
     */
    private void sendVeryCode()
    {
        account = accountInput.getText().toString();

        if (TextUtils.isEmpty(account))
        {
            if (accountType == 7)
            {
                CommonToast.showToastText(mContext, getResources().getString(R.string.login_phone_nonnull));
            }
            else if (accountType == 8)
            {
                CommonToast.showToastText(mContext, getResources().getString(R.string.login_email_nonnull));
            }
            return;
        }

        if (!HetLoginSDKStringUtils.isMobile(account)
                && accountType == 7)
        {
            CommonToast.showToastText(mContext, getResources().getString(R.string.login_phone_format_error));
            return;
        }

        if (!HetLoginSDKStringUtils.isEmail(account)
                && accountType == 8)
        {
            CommonToast.showToastText(mContext, getResources().getString(R.string.login_email_format_error));
            return;
        }

        showLoadingDialog();

        // A third-party login sends the code directly instead of through the presenter. A null
        // result leaves the loading dialog open.
        if (null != thirdLoginInfo)
        {
            LoginHttpApi.getInstance().sendVeriCode(account).subscribe(new Action1<ApiResult<String>>()
            {
                @Override
                public void call(ApiResult<String> stringApiResult)
                {
                    if (stringApiResult != null)
                    {
                        if (stringApiResult.getCode() == 0)
                        {
                            getVeryCodeSuccess(stringApiResult.getData());
                        }
                        else
                        {
                            onFailed(stringApiResult.getCode(), stringApiResult.getMsg());
                        }
                    }
                }
            }, new Action1<Throwable>()
            {
                @Override
                public void call(Throwable throwable)
                {
                    if (throwable != null)
                    {
                        throwable.printStackTrace();
                    }
                    hideLoadingDialog();
                    tips(getString(R.string.common_basic_NETWORD_ERROR_STRING));
                }
            });
        }
        else
        {
            mPresenter.sendVerifyCode("", account);
        }

    }


    /**
     * Shown for error 100021400. The first option only dismisses the dialog. The second opens
     * HetLoginActivity with null while this screen stays open. The dialog is kept in alertDialog
     * so the dismiss click can reach it.
     */
    private void showAlertDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.login_res_dialog, null);
        TextView tv_name = view.findViewById(R.id.tv_new);
        tv_name.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alertDialog.dismiss();

            }
        });
        TextView tv_pwd = view.findViewById(R.id.tv_go);
        tv_pwd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                HetLoginActivity.startLogin(BindAccountActivity.this, null);
            }
        });
        builder.setView(view);
        alertDialog = builder.show();

    }

    /**
     * Runs once per second on the scheduler thread. A tick above zero decrements countdownSeconds
     * and posts the label with "XX" replaced by the new value. At zero it posts the resend label,
     * clears codeCountingDown on the UI thread and cancels its own future. Example: starting at
     * 120, the first tick fires at once and shows 119, the 120th tick shows 0, and the 121st
     * restores the resend label.
     */
    class CountDownTask
            implements Runnable
    {
        @Override
        public void run()
        {
            // Set on every tick, including the final one, but the final post resets it to false on
            // the UI thread afterwards.
            codeCountingDown = true;
            if (countdownSeconds > 0)
            {
                countdownSeconds--;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        String count = getString(R.string.login_already_sent)
                                .replace("XX", String.valueOf(countdownSeconds));

                        changeSendCode(2, count);
                    }
                });
            }
            else if (countdownSeconds == 0)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        codeCountingDown = false;
                        changeSendCode(2, getResources().getString(R.string.login_func_resend));
                    }
                });

                try
                {
                    // Cancelling its own future is the only thing that stops the fixed-rate
                    // schedule; without it the zero branch would repost the resend label every
                    // second.
                    countDownFuture.cancel(true);
                }
                catch (Exception e)
                {
                    Logc.error(TAG,
                            e.toString());
                }
            }
        }
    }

    /**
     * Seconds left in the current countdown; callers reset it to 120 before each startCountDown.
     */
    private int countdownSeconds = 120;


    /**
     * Schedules a new fixed-rate task with no initial delay and stores its future in
     * countDownFuture. onFailed cancels the previous future before calling this;
     * getVeryCodeSuccess does not.
     */
    private void startCountDown()
    {
        if (scheduler != null)
        {
            countDownFuture = scheduler.scheduleAtFixedRate(
                    new CountDownTask(),
                    0,
                    1,
                    TimeUnit.SECONDS);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_bindaccount;
    }

    @Override
    public void getVeryCodeSuccess(String el)
    {
        if (null != thirdLoginInfo || bindBefore)
        {
            if (!TextUtils.isEmpty(el))
            {
                ToastUtil.showLongToast(this, getString(R.string.login_retry));
            }
            else
            {
                countdownSeconds = 120;
                startCountDown();

                hideLoadingDialog();
            }
        }
        else
        {
            SetPwdActivity.startSetPwd(mContext, account, null, accountType);
        }
    }

    @Override
    public void initParams()
    {
        if ((bindBefore || null != thirdLoginInfo)
                && scheduler == null)
        {
            scheduler = Executors.newScheduledThreadPool(1);
        }
    }

    @Override
    public void initView()
    {
        super.initView();

        setTopBarBgWhite();

        titleView = (TextView) findViewById(R.id.tv_title_name);
        phoneHeaderView = (TextView) findViewById(R.id.tv_phone_header);
        accountInput = (CommonEditText) findViewById(R.id.et_bind_account);
        veryCodeInput = (CommonEditText) findViewById(R.id.et_very_code);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        veryCodeLayout = (LinearLayout) findViewById(R.id.ll_very_code);
        tipsView = (TextView) findViewById(R.id.tv_bind_tips);

        setOnClickListener(nextButton, sendCodeView);

        // From here on, bindBefore and thirdLoginInfo together decide whether the code field and
        // tips are shown.
        bindBefore = SharePreferencesUtil.getBoolean(mContext, "is_bind_before");

        if (!bindBefore && null == thirdLoginInfo)
        {
            veryCodeLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
        }
        else
        {
            veryCodeLayout.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.VISIBLE);
        }

        Intent intent = getIntent();
        if (null != intent)
        {
            // A missing type extra defaults to 7, so the phone layout and mobile validation apply.
            accountType = intent.getIntExtra(TAG, 7);

            // Reads THIRD_LOGIN_EXTRA as an int with a default of 9.
            subType = intent.getIntExtra(THIRD_LOGIN_EXTRA, 9);


            if (accountType == 7)
            {

                // With a phone already bound (is_bind_mobile), the texts switch to the
                // change-phone wording and the next button is relabelled; otherwise the bind
                // wording is used.
                if (SharePreferencesUtil.getBoolean(mContext, "is_bind_mobile"))
                {
                    titleView.setText(getString(R.string.login_static_change_phone));
                    tipsView.setText(getString(R.string.login_static_newphone_enable));
                    accountInput.setHint(R.string.login_static_input_newphone);
                    nextButton.setText(R.string.login_common_update_email_or_phone);
                }
                else
                {
                    titleView.setText(getString(R.string.login_static_input_phone));
                    tipsView.setText(getString(R.string.login_static_bindphone_enable));
                    accountInput.setHint(R.string.login_static_input_bindphone);
                }

                // Third-party info overrides the title, tips and hint just set with the first-bind
                // wording, but a next button relabelled above keeps its new label.
                if (null != thirdLoginInfo)
                {
                    titleView.setText(getString(R.string.login_static_input_phone));
                    tipsView.setText(R.string.first_bind_title);
                    accountInput.setHint(R.string.login_static_input_bindphone);
                }

                phoneHeaderView.setVisibility(View.VISIBLE);
                accountInput.setInputType(InputType.TYPE_CLASS_PHONE);

                // The send-code label starts in the unusable colour until the text watcher sees a
                // valid account.
                changeSendCode(0, getResources().getString(R.string.login_func_send_to_phone));
            }
            else if (accountType == 8)
            {

                if (SharePreferencesUtil.getBoolean(mContext, "is_bind_email"))
                {
                    titleView.setText(getString(R.string.login_title_change_email));
                    tipsView.setText(getString(R.string.login_static_newemail_enable));
                    accountInput.setHint(R.string.login_static_input_newemail);
                    nextButton.setText(R.string.login_common_update_email_or_phone);
                }
                else
                {
                    titleView.setText(getString(R.string.login_title_bind_email));
                    tipsView.setText(getString(R.string.login_static_bindemail_enable));
                    accountInput.setHint(R.string.login_static_input_bindemail);
                }

                phoneHeaderView.setVisibility(View.GONE);
                accountInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                changeSendCode(0, getResources().getString(R.string.login_func_send_to_email));
            }
        }

        HetUserInfoBean userModel = HetUserManager.getInstance().getUserModel();

        // When isSetPwd is "0", the tips are hidden but keep their space, because INVISIBLE
        // differs from GONE.
        if (null != userModel && "0".equals(userModel.getIsSetPwd()))
        {
            tipsView.setVisibility(View.INVISIBLE);
        }

        accountInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                account = accountInput.getText().toString();

                // Types 2, 4 and 8 are checked as email and every other type as mobile. Only the
                // label colour changes; sendVeryCode still validates on tap.
                if (accountType == 4 || accountType == 2 || accountType == 8)
                {
                    if (HetLoginSDKStringUtils.isEmail(String.valueOf(account)))
                    {
                        changeSendCode(1, "");
                    }
                    else
                    {
                        changeSendCode(0, "");
                    }
                }
                else
                {
                    if (HetLoginSDKStringUtils.isMobile(String.valueOf(account)))
                    {
                        changeSendCode(1, "");
                    }
                    else
                    {
                        changeSendCode(0, "");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.tv_send_code)
        {
            // Taps during a running countdown are ignored, so a new code cannot be requested until
            // the resend label returns.
            if (!codeCountingDown)
            {
                sendVeryCode();
            }
        }
        else if (id == R.id.btn_next)
        {
            submitBind();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        try
        {
            // Cancels the countdown future before shutting down the scheduler, so no further ticks
            // are scheduled after the screen is gone.
            if (null != countDownFuture && !countDownFuture.isCancelled())
            {
                countDownFuture.cancel(true);
            }
        }
        catch (Exception e)
        {
            Logc.error(TAG,
                    e.getMessage());
        }

        if (scheduler != null)
        {
            scheduler.shutdownNow();
        }

        // Clearing the static field keeps a later startBind, which never sets it, from picking up
        // this third-party session.
        thirdLoginInfo = null;
    }

    /**
     * Replaces some server messages with local ones. For 100021000 it fills "**" with the mobile
     * or email word and "##" with the typed account, keeping the server text for other types. For
     * 100021304 it swaps the message and restarts the countdown. For 100021400 it opens the alert
     * dialog and still shows the server message. Every path ends by showing the message and hiding
     * the loading dialog.
     */
    @Override
    public void onFailed(int error, String msg)
    {
        String message = msg;
        if (error == 100021000)
        {
            switch (accountType)
            {
                case 7:
                    message = getString(R.string.login_error_code_100021000)
                            .replace("**", getString(R.string.login_func_mobile))
                            .replace("##", accountInput.getText().toString());
                    break;
                case 8:
                    message = getString(R.string.login_error_code_100021000)
                            .replace("**", getString(R.string.login_func_email))
                            .replace("##", accountInput.getText().toString());
                    break;
            }
        }
        else if (error == 100021304)
        {
            message = getString(R.string.login_error_code_100021304);

            // countDownFuture is non-null only once a countdown has been scheduled, so the restart
            // happens only in code mode.
            if (null != countDownFuture)
            {
                countDownFuture.cancel(true);
                countdownSeconds = 120;
                startCountDown();
            }
        }
        else if (error == 100021400)
        {
            showAlertDialog();
        }
        tips(message);

        hideLoadingDialog();
    }

    @Override
    public void onBindSuccess(String data)
    {
        tips(getResources().getString(R.string.login_opreate_success));
        HetUserInfoBean userModel = HetUserManager.getInstance().getUserModel();
        if (accountType == 7)
        {
            // Uses the account field, last set by submitBind or the text watcher, not a value from
            // the server.
            userModel.setPhone(account);
        }
        else if (accountType == 8)
        {
            userModel.setEmail(account);
        }

        SharePreferencesUtil.putString(mContext, "loginAccount", account);
        HetUserManager.getInstance().setUserModel(userModel);

        if (null != thirdLoginInfo)
        {
            // A first value of 1 completes the login here: result 201, finish, notify
            // LoginObserver, post login_success and call any registered login callback. Other
            // values, or missing data, go on to SetPersonalInfoActivity.
            if (null != thirdLoginInfo.getData() && thirdLoginInfo.getData().getFirst() == 1)
            {
                setResult(201);
                this.finish();
                LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
                mPresenter.mRxManage.post("login_success", userModel);

                if (null != LoginApi.getLoginCallback())
                {
                    LoginApi.getLoginCallback().onLoginSuccess(userModel);
                }
            }
            else
            {
                SetPersonalInfoActivity.launch(mContext);
            }
        }
        else
        {
            if (accountType == 7 || accountType == 8)
            {
                HetAccountSafeActivity.startAccountSafeActivity(this);
            }
        }

        hideLoadingDialog();
    }

    /**
     * Three chained requests, each started from the previous one's success. First it checks the
     * code. Then it logs in with the account field, the data returned by the check and
     * thirdLoginInfo. Last, it fetches the user info and stores it before onBindSuccess. An error
     * result at any step goes to onFailed; a thrown error prints it, hides the dialog and shows
     * the network message.
     */
    private void checkVeriCodeAndThirdLogin(String veryCode, String account)
    {
        //验证验证码
        LoginHttpApi.getInstance().checkVeriCode(veryCode, account).subscribe(new Action1<ApiResult<String>>()
        {
            @Override
            public void call(ApiResult<String> stringApiResult)
            {
                if (stringApiResult != null && stringApiResult.getCode() == 0)
                {
                    LoginHttpApi.getInstance().thirdLogin(BindAccountActivity.this.account, stringApiResult.getData(), thirdLoginInfo).subscribe(new Action1<ApiResult<AuthModel>>()
                    {
                        @Override
                        public void call(ApiResult<AuthModel> authModelApiResult)
                        {
                            if (authModelApiResult.isOk())
                            {
                                // The returned auth model is stored before the user-info request
                                // is made.
                                TokenManager.getInstance().setAuthModel(authModelApiResult.getData());

                                LoginHttpApi.getInstance().getUserInfo().subscribe(new Action1<ApiResult<HetUserInfoBean>>()
                                {
                                    @Override
                                    public void call(ApiResult<HetUserInfoBean> hetUserInfoBeanApiResult)
                                    {
                                        if (hetUserInfoBeanApiResult.isOk())
                                        {
                                            HetUserManager.getInstance().setUserModel(hetUserInfoBeanApiResult.getData());
                                            // The message is passed as onBindSuccess's data
                                            // argument, which that method ignores.
                                            onBindSuccess(hetUserInfoBeanApiResult.getMsg());
                                            // Cleared only after onBindSuccess, which reads this
                                            // field to choose the third-party route.
                                            thirdLoginInfo = null;
                                        }
                                        else
                                        {
                                            onFailed(hetUserInfoBeanApiResult.getCode(), hetUserInfoBeanApiResult.getMsg());
                                        }

                                    }
                                }, new Action1<Throwable>()
                                {
                                    @Override
                                    public void call(Throwable throwable)
                                    {
                                        if (throwable != null)
                                        {
                                            throwable.printStackTrace();
                                        }
                                        hideLoadingDialog();
                                        tips(getString(R.string.common_basic_NETWORD_ERROR_STRING));

                                    }
                                });
                            }
                            else
                            {
                                onFailed(authModelApiResult.getCode(), authModelApiResult.getMsg());
                            }
                        }
                    }, new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable throwable)
                        {
                            if (throwable != null)
                            {
                                throwable.printStackTrace();
                            }
                            hideLoadingDialog();
                            tips(getString(R.string.common_basic_NETWORD_ERROR_STRING));

                        }
                    });
                }
                else
                {
                    onFailed(stringApiResult.getCode(), stringApiResult.getMsg());
                }
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                if (throwable != null)
                {
                    throwable.printStackTrace();
                }
                hideLoadingDialog();
                tips(getString(R.string.common_basic_NETWORD_ERROR_STRING));

            }
        });
    }

    /**
     * Restyles the inherited top bar with the login colours, an empty title and a back button that
     * finishes this screen; it does nothing when tophead is null.
     */
    @Override
    protected void setTopBarBgWhite()
    {
        if (tophead != null)
        {
            tophead.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");
            tophead.setLeftButton(R.drawable.login_topbar_back, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        }
    }
}
