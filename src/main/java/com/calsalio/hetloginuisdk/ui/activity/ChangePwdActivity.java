/*
 * Lets a signed-in user change their password by entering the current and a new one. initView
 * looks up the views and bindView wires their listeners: the two text watchers clear the inline
 * error, and the two checkboxes show or hide their field's text. onClick checks both fields
 * locally, sends them through HetUserApi.updatePassword, and on success shows a tip and closes the
 * screen. A server error with one specific code is shown inline; any other error goes to a tip.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.account.HetUserApi;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

import rx.functions.Action1;

/**
 * 修改密码界面
 */
public class ChangePwdActivity extends GeneralBaseActivity {


    public static final String TAG = ChangePwdActivity.class.getSimpleName();


    /**
     * Cursor position of the field being toggled, saved just before its input type changes and put
     * back right after, so the cursor does not move.
     */
    private int selectionStart;

    private CommonEditText oldPwdEdit, newPwdEdit;
    private String oldPwd, newPwd;
    private CheckBox oldPwdToggle, newPwdToggle;
    private TextView resultText;//错误提示
    private Button submitButton;


    /**
     * The message stays visible until a watched field is emptied, because afterTextChanged is the
     * only place that hides it again.
     */
    private void showErrorText(String message) {
        resultText.setText(message);
        resultText.setVisibility(View.VISIBLE);
    }


    /**
     * Needs every view field to be set first, so it is called only at the end of initView.
     */
    private void bindView() {
        setTextChangeListener(oldPwdEdit);
        setTextChangeListener(newPwdEdit);
        showPassword(oldPwdToggle);
        showPassword(newPwdToggle);
        submitButton.setOnClickListener(this);
    }

    /**
     * 监听文本的变化
     */
    private void setTextChangeListener(final CommonEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error is hidden only when this field becomes empty. Typing that leaves text
                // in the field keeps an old error on screen.
                if (TextUtils.isEmpty(
                        editText
                                .getText()
                                .toString())) {

                    resultText
                            .setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 显示/隐藏密码
     */
    private void showPassword(final CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Picks which field to toggle from the checkbox id, so one listener body serves
                // both checkboxes.
                EditText editText = null;
                if (checkBox.getId() == R.id.iv_change_pwd_older) {
                    editText = oldPwdEdit;
                } else if (checkBox.getId() == R.id.iv_change_pwd_newpwd) {
                    editText = newPwdEdit;
                }

                selectionStart = editText.getSelectionStart();
                if (isChecked) {
                    // The password variation OR'd with the visible-password variation gives the
                    // visible-password value (0x80 | 0x90 = 0x90), so the text is shown in plain
                    // form.
                    editText
                            .setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD
                                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // Without the visible bit, the plain password variation masks the text again.
                    editText
                            .setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                editText.setSelection(selectionStart);
            }
        });
    }

    /**
     * 启动界面
     *
     * @param context 上下文
     */
    public static void startChangePwdActivity(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    public void initTitleBar() {
        setTopBarBgWhite();
    }

    @Override
    public void initView() {
        // The title bar is styled before the views are looked up. bindView must come last because
        // it uses the looked-up fields.
        super.initView();
        initTitleBar();
        oldPwdEdit = findViewById(R.id.change_pwd_older);
        newPwdEdit = findViewById(R.id.change_pwd_newpwd);
        oldPwdToggle = findViewById(R.id.iv_change_pwd_older);
        newPwdToggle = findViewById(R.id.iv_change_pwd_newpwd);
        resultText = findViewById(R.id.change_pwd_result);
        submitButton = findViewById(R.id.change_pwd_submit);
        bindView();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The old password only needs to be non-empty. The new one must also pass the pattern
        // check before any request is made.
        oldPwd = oldPwdEdit.getText().toString();
        newPwd = newPwdEdit.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            CommonToast.showToastText(this, getString(R.string.login_currentpwd_nonull));
            return;
        } else if (TextUtils.isEmpty(newPwd)) {
            CommonToast.showToastText(this, getString(R.string.login_newpwd_nonull));
            return;
        } else if (!newPwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
            showErrorText(getString(R.string.login_static_newpwd_error));
            return;
        }
        // A new HetUserApi is created for each submit. The third updatePassword argument is passed
        // as an empty string.
        HetUserApi httpApi = new HetUserApi(this);
        httpApi.updatePassword(oldPwd, newPwd, "").subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> apiResult) {
                // When the result is not ok and no error is raised, nothing happens and the screen
                // stays open.
                if (apiResult.isOk()) {
                    tips(getString(R.string.login_pwd_change_success));
                    finish();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only this code is shown in the inline error line. Every other failure shows the
                // throwable's message as a tip.
                if (((ApiException) throwable).getCode() == 100021500) {
                    showErrorText(getString(R.string.login_error_code_100021500));
                } else {
                    tips(throwable.getMessage());
                }
            }
        });

    }


    @Override
    protected void setTopBarBgWhite() {
        // Returns without doing anything when the base class has no top bar. Otherwise the back
        // button just finishes this screen.
        if (tophead != null) {
            tophead.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");
            tophead.setLeftButton(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChangePwdActivity.this.finish();
                }
            });

        }
    }
}
