/*
 * Collects a feedback message and a contact string, then hands them to the presenter once the
 * message is non-empty and the contact looks like either a phone number or an email address. The
 * presenter reports back through showRefreshSuccess, which shows a tip and closes the screen, or
 * through showError, which shows the message.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.ui.sdk.CommonEditText;

/**
 * @Description 意见反馈页面
 */
public class HetFeedBackActivity extends HetSettingBaseActivity<FeedBackPresenter, FeedBackModel> implements FeedBackContract.FeedBackView {

    Button submitButton;
    CommonEditText contactEdit;
    EditText contentEdit;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes an existing instance in the task come to the front, and the
     * activities above it are finished.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HetFeedBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_setting_activity_feedback;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.suggestion_feedback));
        setUpNavigateMode();
        contentEdit = (EditText) findViewById(R.id.edt_suggestion);
        contactEdit = (CommonEditText) findViewById(R.id.edt_contact);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_submit) {
            submit();
        }
    }

    /**
     * Validation stops at the first failure, showing a tip each time: first an empty message, then
     * an empty contact, then a contact that is neither a phone number nor an email address.
     */
    private void submit() {
        String content = contentEdit.getText().toString();
        String contact = contactEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            tips(getString(R.string.suggestion_question_input));
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            tips(getString(R.string.login_input_phone_email));
            return;
        }
        if (!TextUtils.isEmpty(contact)) {
            boolean isPhone = HetLoginSDKStringUtils.isPhoneNumber(contact);
            boolean isEmail = HetLoginSDKStringUtils.isEmail(contact);
            if (!isPhone && !isEmail) {
                tips(getString(R.string.common_account_format_wrong));
                return;
            }
        }
        mPresenter.fetchFeedback(content, contact);
    }

    @Override
    public void showRefreshSuccess() {
        tips(getString(R.string.suggestion_success));
        closeActivity();
    }

    @Override
    public void showError(String msg) {
        tips(msg);
    }
}
