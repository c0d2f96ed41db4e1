/*
 * Change-password screen with three masked fields, each with a show-password checkbox and its own
 * delete icon. initView looks up the views and then calls bindView to attach the listeners. The
 * submit button's onClick packs the click into a SubmitClosure and hands it to ClickLimitAop, and
 * that advice decides whether onClickBody runs. onClickBody validates the trimmed inputs, stops at
 * the first failure with a tip, and otherwise sends HetUserApi.updatePassword, with the outcome
 * handled by ChangePwdSuccessAction or ChangePwdErrorAction. The static initializer must build
 * onClickJoinPoint before any click arrives.
 */
package com.calsalio.agriculture.login.page;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.agriculture.login.R;
import com.calsalio.hetloginbizsdk.api.account.HetUserApi;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UpdatePwdActivity extends GeneralBaseActivity {

    public static final String TAG = "UpdatePwdActivity";
    /**
     * Built once by the static initializer; onClick combines it with each click's target and View
     * into a runtime join point.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private CommonEditText mEditTextOldPwd;
    private CommonEditText mEditTextNewpwd;
    private CommonEditText mEditTextConfirmPwd;
    private CheckBox mCheckBoxPwdOlder;
    private CheckBox mCheckBoxPwdNewpwd;
    private CheckBox mCheckBoxPwdConfirmPwd;
    private TextView mForgetPwdBtn;
    private Button mBtnChangePwdSubmit;
    /**
     * Caret position saved just before a field's input type changes and restored just after, so
     * toggling visibility leaves the caret where the user had it.
     */
    private int mCurrentCursorIndex;

    private ImageView mDeleteOldPwd;
    private ImageView mDeleteNewPwd;
    private ImageView mDeleteConfirmPwd;

    /**
     * Trimmed snapshots of the three fields; only onClickBody writes them, and it refreshes them
     * on every submit.
     */
    private String oldPwd;
    private String newPwd;
    private String newPwdConfirm;

    /**
     * Starts the screen with no extras, so it always opens with empty fields.
     */
    public static void startChangePwdActivity(Context context) {
        Intent intent = new Intent(context, UpdatePwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_pwd_layout;
    }

    public void initTitleBar() {
        setTopBarBgWhite();
    }

    @Override
    public void initView() {
        super.initView();
        initTitleBar();

        mEditTextOldPwd = (CommonEditText) findViewById(R.id.change_pwd_older);
        // The built-in clear icon is turned off because each field has its own delete ImageView,
        // which the text watchers show and hide.
        mEditTextOldPwd.setmShowClearIcon(false);
        mEditTextNewpwd = (CommonEditText) findViewById(R.id.change_pwd_newpwd);
        mEditTextNewpwd.setmShowClearIcon(false);
        mEditTextConfirmPwd = (CommonEditText) findViewById(R.id.change_pwd_comfirm);
        mEditTextConfirmPwd.setmShowClearIcon(false);
        mCheckBoxPwdOlder = (CheckBox) findViewById(R.id.iv_change_pwd_older);
        mCheckBoxPwdNewpwd = (CheckBox) findViewById(R.id.iv_change_pwd_newpwd);
        mCheckBoxPwdConfirmPwd = (CheckBox) findViewById(R.id.iv_comfirm_pwd_newpwd);
        mForgetPwdBtn = (TextView) findViewById(R.id.forget_pwd);
        mBtnChangePwdSubmit = (Button) findViewById(R.id.change_pwd_submit);
        mDeleteOldPwd = (ImageView) findViewById(R.id.delete_old_pwd_btn);
        mDeleteNewPwd = (ImageView) findViewById(R.id.delete_new_pwd_btn);
        mDeleteConfirmPwd = (ImageView) findViewById(R.id.delete_comfirm_pwd_btn);

        bindView();
    }

    private void bindView() {
        setTextChangeListener(mEditTextOldPwd);
        setTextChangeListener(mEditTextNewpwd);
        setTextChangeListener(mEditTextConfirmPwd);

        showPassword(mCheckBoxPwdOlder);
        showPassword(mCheckBoxPwdNewpwd);
        showPassword(mCheckBoxPwdConfirmPwd);

        // Submit goes through this activity's onClick, the only path into ClickLimitAop; the other
        // buttons use plain lambdas.
        mBtnChangePwdSubmit.setOnClickListener(this);

        mForgetPwdBtn.setOnClickListener(view -> FindPwdInputPhoneActivity.start(UpdatePwdActivity.this, false));

        // Setting empty text fires the field's watcher with empty text, which also hides this
        // delete icon.
        mDeleteOldPwd.setOnClickListener(view -> mEditTextOldPwd.setText(""));
        mDeleteNewPwd.setOnClickListener(view -> mEditTextNewpwd.setText(""));
        mDeleteConfirmPwd.setOnClickListener(view -> mEditTextConfirmPwd.setText(""));
    }

    @Override
    protected void setTopBarBgWhite() {
        // tophead may be absent, and then the title and back icon are skipped. The title is a
        // literal string rather than a string resource.
        if (tophead != null) {
            tophead.setTitle("修改密码");
            tophead.setLeftIcon(R.drawable.icon_back_white, new BackClickListener(this));
        }
    }

    /**
     * Static so that SubmitClosure can call it with the activity passed explicitly. The checks run
     * in a fixed order: empty old, empty new, empty confirm, format, confirm mismatch, and new
     * equal to old. Each check returns at its first failure. The empty-confirm case shows its
     * message through CommonToast directly instead of tips. Only the new password's format is
     * checked; the old one only has to be non-empty.
     */
    static final void onClickBody(final UpdatePwdActivity updatePwdActivity, final View view,
                                  final JoinPoint joinPoint) {
        // The parent's click handling runs for every click that reaches here, including ones
        // rejected by the checks below.
        updatePwdActivity.superOnClick(view);
        // Trimming means " Abc12345 " is stored as "Abc12345", and a field of only spaces counts
        // as empty.
        updatePwdActivity.oldPwd = updatePwdActivity.mEditTextOldPwd.getText().toString().trim();
        updatePwdActivity.newPwd = updatePwdActivity.mEditTextNewpwd.getText().toString().trim();
        updatePwdActivity.newPwdConfirm = updatePwdActivity.mEditTextConfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(updatePwdActivity.oldPwd)) {
            updatePwdActivity.tips(updatePwdActivity.getString(R.string.login_currentpwd_nonull));
            return;
        }
        if (TextUtils.isEmpty(updatePwdActivity.newPwd)) {
            updatePwdActivity.tips(updatePwdActivity.getString(R.string.login_newpwd_nonull));
            return;
        }
        if (TextUtils.isEmpty(updatePwdActivity.newPwdConfirm)) {
            CommonToast.showToastText(updatePwdActivity, updatePwdActivity.getString(R.string.login_newpwd_confirm_nonull));
            return;
        }
        // 8 to 20 characters using at least three of: upper case, lower case, digits, symbols
        if (!updatePwdActivity.newPwd.matches("^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z,.:;，。？''\"\"；；‘’“”·、_~!@#$^&*()<>{}【】|?\\/+=-]+$)(?![a-z0-9]+$)(?![a-z,.:;，。？''\"\"；；‘’“”_~!@#$^&*()<>{}【】|?/+=-]+$)(?![0-9,.:;，。？''\"\"；；‘’“”_~!@#$^&*()<>{}【】|?/+=-]+$)[a-zA-Z0-9,.:;，。？''\"\"；；‘’“”_~!@#$^&*()<>{}【】|?/+=-]{8,20}$")) {
            updatePwdActivity.tips(updatePwdActivity.getString(R.string.str_reset_newpwd_error));
            return;
        }
        // The comparison is exact and case-sensitive.
        if (!updatePwdActivity.newPwd.equals(updatePwdActivity.newPwdConfirm)) {
            updatePwdActivity.tips(updatePwdActivity.getString(R.string.login_newpwd_conflit));
            return;
        }
        // Case-sensitive, so "Abc12345" is accepted as a new password when the old one is
        // "abc12345".
        if (updatePwdActivity.newPwd.equals(updatePwdActivity.oldPwd)) {
            updatePwdActivity.tips(updatePwdActivity.getString(R.string.login_static_old_pwd_equals_news_pwd));
            return;
        }
        // Reached only when every check passes; each such click subscribes to a new request.
        new HetUserApi(updatePwdActivity).updatePassword(updatePwdActivity.oldPwd, updatePwdActivity.newPwd, "").subscribe(new ChangePwdSuccessAction(updatePwdActivity), new ChangePwdErrorAction(updatePwdActivity));
    }

    /**
     * Each field gets its own watcher, and an identity comparison picks which delete icon to
     * toggle: hidden (GONE) when the text is empty, visible otherwise. Until the first change, the
     * icon keeps whatever visibility the layout gives it.
     */
    private void setTextChangeListener(final CommonEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isEmpty = TextUtils.isEmpty(s);
                if (editText == mEditTextOldPwd) {
                    mDeleteOldPwd.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                } else if (editText == mEditTextNewpwd) {
                    mDeleteNewPwd.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                } else if (editText == mEditTextConfirmPwd) {
                    mDeleteConfirmPwd.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Only the three checkbox ids wired in bindView are mapped to a field. Checked shows the
     * password as plain text; unchecked masks it again.
     */
    private void showPassword(final CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditText editText = null;
                int id = checkBox.getId();
                if (id == R.id.iv_change_pwd_older) {
                    editText = mEditTextOldPwd;
                } else if (id == R.id.iv_change_pwd_newpwd) {
                    editText = mEditTextNewpwd;
                } else if (id == R.id.iv_comfirm_pwd_newpwd) {
                    editText = mEditTextConfirmPwd;
                }

                mCurrentCursorIndex = editText.getSelectionStart();
                if (isChecked) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                editText.setSelection(mCurrentCursorIndex);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Woven click handling: ClickLimitAop decides whether onClickBody runs
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            ClickLimitAop aop = ClickLimitAop.getInstance();
            Object[] state = {this, v, joinPoint};
            aop.limitClickAround(new SubmitClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // rethrow always throws, so this throw never executes; it only satisfies the
            // compiler's return-path check.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked generic cast lets any Throwable, checked or not, leave onClick unwrapped, even
     * though onClick declares no exceptions.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * onClickBody is static and cannot use super itself, so it calls the parent's onClick through
     * this method.
     */
    private void superOnClick(View view) {
        super.onClick(view);
    }

    /**
     * Describes execution of the public onClick(View) method of this class as the static join
     * point that onClick reuses for every click.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("UpdatePwdActivity.java", UpdatePwdActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.login.page.UpdatePwdActivity", "android.view.View", "v", "", "void"), 195);
    }

    static {
        initJoinPoints();
    }
}
