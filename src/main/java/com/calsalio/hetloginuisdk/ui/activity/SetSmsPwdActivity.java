/*
 * Screen for setting a password after login: it reads the saved login account, checks the typed
 * password against a format rule, and sends it through HetUserApi.setPassword. Success is
 * announced three ways: an RxManage "login_success" event, the LoginApi callback and a
 * LoginObserver LOGIN state. The "isSetFinish" launch extra decides where that happens. When it is
 * false, the announcement comes from the API success handler. When it is true, a skip link is
 * shown and onDestroy makes the announcement however the screen closes. A check box switches the
 * field between hidden and visible text.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.account.HetUserApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;

import rx.functions.Action1;

public class SetSmsPwdActivity extends GeneralBaseActivity {
    public static final String TAG = SetSmsPwdActivity.class.getSimpleName();
    private Button submitButton;
    private CommonEditText newPwdInput;
    private TextView finishView;
    private CheckBox showPwdCheckBox;
    /**
     * Caret position saved just before the input type changes, so the visibility toggle can put it
     * back afterwards.
     */
    private int selectionStart;
    private String account;
    /**
     * Copied from the "isSetFinish" extra in initView; bindView, onClick, the back button and
     * onDestroy all branch on it.
     */
    private boolean setFinish;
    private String pwd;


    @Override
    public int getLayoutId() {
        return R.layout.activity_set_sms_pwd;
    }
    public static void launch(Context context, boolean setFinish) {
        // The extra key must match the one read in initView, or the flag always falls back to
        // false.
        Intent intent = new Intent(context, SetSmsPwdActivity.class);
        intent.putExtra("isSetFinish", setFinish);
        context.startActivity(intent);
    }

    private void bindView() {
        // Relies on the view fields assigned in initView, so it must run after the findViewById
        // calls there.
        setTextChangeListener(newPwdInput);
        showPassword(showPwdCheckBox);
        submitButton.setOnClickListener(this);
        finishView.setOnClickListener(this);
        // The skip link appears only in set-finish mode; otherwise the user has to submit a
        // password to finish through the success path.
        if (setFinish){
            finishView.setVisibility(View.VISIBLE);
        }else {
            finishView.setVisibility(View.GONE);
        }
    }

    public void initTitleBar() {
        setTopBarBgWhite();
    }

    private void setTextChangeListener(final CommonEditText input) {
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                TextUtils.isEmpty(input.getText().toString());
            }
        });
    }
    private void showPassword(CheckBox checkBox) {
        checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView,
                            boolean isChecked) {
                        // Setting a new input type can move the caret, so the current position is
                        // captured here and restored at the end.
                        selectionStart = newPwdInput.getSelectionStart();
                        if (isChecked) {
                            // 显示密码
                            newPwdInput
                                    .setInputType(InputType.TYPE_CLASS_TEXT
                                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            // 隐藏密码
                            newPwdInput
                                    .setInputType(InputType.TYPE_CLASS_TEXT
                                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        newPwdInput.setSelection(selectionStart);
                    }
                });
    }

    @Override
    public void initView() {
        super.initView();
        initTitleBar();
        newPwdInput = (CommonEditText) findViewById(R.id.change_pwd_newpwd);
        showPwdCheckBox = (CheckBox) findViewById(R.id.iv_change_pwd_newpwd);
        submitButton = (Button) findViewById(R.id.change_pwd_submit);
        finishView = (TextView)findViewById(R.id.tv_sms_finish);
        // Defaults to false when the activity is started without the extra.
        setFinish = getIntent().getBooleanExtra("isSetFinish", false);
        // The account sent with the new password is read from preferences under the "loginAccount"
        // key, not from the intent.
        account = SharePreferencesUtil.getString(mContext, "loginAccount");
        bindView();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.change_pwd_submit) {
                pwd = newPwdInput.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    CommonToast.showToastText(this, getString(R.string.login_pwd_nonull));
                    return;
                }
                // Accepts 6 to 20 ASCII letters and digits that are neither all digits nor all
                // letters: "abc123" passes, "123456" and "abcdef" fail on the lookaheads, and
                // "ab12" fails the length.
                if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {   //字母+数字组合.不区分大小写
                    CommonToast.showToastText(mContext, getResources()
                            .getString(R.string.login_static_pwd_format));
                    return;
                }
                HetUserApi hetUserApi = new HetUserApi(this);
                // The first action handles a server result and the second handles a thrown error;
                // nothing happens when the result is not ok.
                hetUserApi.setPassword(account,pwd,"").subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> apiResult) {
                        if (apiResult.isOk()) {
                            // If setFinish is true, onDestroy broadcasts the login success
                            // instead of this branch.
                            finish();
                            if (!setFinish) {
                                // This runs only when not in set-finish mode, and sends the same
                                // three notifications that onDestroy sends in set-finish mode, so
                                // each successful submit announces login once.
                                RxManage.getInstance().post("login_success", "");
                                if (LoginApi.getLoginCallback() != null) {
                                    LoginApi.getLoginCallback().onLoginSuccess(null);
                                }
                                LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ApiException e = (ApiException)throwable;
                        // Shows the error's message to the user; the screen stays open so the
                        // password can be retried.
                        tips(e.getMessage());

                    }
                });
        } else if (id == R.id.tv_sms_finish) {
                // The toast is shown only in set-finish mode; finish then triggers onDestroy,
                // which performs the login announcement.
                if (setFinish) {
                    showToast(R.string.login_success);
                }
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs on every exit path in set-finish mode (skip link, back button or successful
        // submit), so the login notifications are not tied to the password actually being set.
        if (setFinish){
            LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
            RxManage.getInstance().post("login_success", "");
            if (LoginApi.getLoginCallback() != null) {
                LoginApi.getLoginCallback().onLoginSuccess(null);
            }
        }
    }

    @Override
    protected void setTopBarBgWhite() {
        // A local copy of the base class's top bar, checked for null so that layouts without a top
        // bar skip this setup.
        CommonTopBar tophead = this.tophead;
        if (null != tophead) {
            tophead.setBackground(ContextCompat.getDrawable(mContext, R.color.common_login_topbar_background));
            this.tophead.setLeftButton(R.drawable.login_topbar_back, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same behaviour as the skip link: in set-finish mode it shows a success
                    // toast, and closing leads to the onDestroy notifications.
                    if (setFinish) {
                        showToast(R.string.login_success);
                    }
                    finish();
                }
            });
        }
    }

}
