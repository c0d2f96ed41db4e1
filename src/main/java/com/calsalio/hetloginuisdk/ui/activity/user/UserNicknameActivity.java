/*
 * Edits the logged-in user's nickname. The input is prefilled from the stored user model, and a
 * length filter plus a text watcher cap it at 20 characters. The top bar's save text sends the
 * updated user info and closes the screen only on success. initData writes into nicknameInput, so
 * initView must have found that view first.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.utils.MaxLengthFilter;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

/**
 * 修改用户详情昵称
 */
public class UserNicknameActivity extends GeneralBaseActivity implements View.OnClickListener {
    public static final String TAG = HetUserInfoActivity.class.getSimpleName();
    private CommonEditText nicknameInput;
    private HetUserInfoBean userInfo;


    private void bindView() {
        //去除首尾空格后超过20个字符时删除最后一个字符
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are not counted. Deleting from the Editable fires
                // afterTextChanged again, so a paste that is 23 characters after trimming loses
                // one character per pass until 20 remain, with a tip each time.
                if (s.toString().trim().length() > 20) {
                    int index = s.length() - 1;
                    s.delete(index, index + 1);
                    tips(getString(R.string.user_info_nickname_error));
                }
            }
        });
    }

    /**
     * 保存nickname
     */
    private void saveNickname() {
        // The name is sent with its surrounding spaces; only an all-blank name is rejected.
        String name = nicknameInput.getText().toString();
        if (TextUtils.isEmpty(name.trim())) {
            CommonToast.showToastText(this, getString(R.string.user_info_nackname_empty));
            return;
        }
        // Without a loaded user model, nothing is sent and no message is shown.
        if (userInfo != null) {
            // The shared bean is changed before the request and keeps the new name even if the
            // request fails.
            userInfo.setUserName(name);
            HetUserManager.getInstance().modifyPersonalInfo(UserNicknameActivity.this
                    , new ILoginCallback() {
                @Override
                public void onSuccess(Object o, int requestCode) {
                    // Closes only on success; on failure the message is shown and the screen stays
                    // open for another try.
                    UserNicknameActivity.this.finish();
                }

                @Override
                public void onFailure(int code, String msg, int requestCode) {
                    tips(msg);
                }
            }, userInfo, -1);
        }
    }
    public static void start(Activity context) {
        // Users who are not logged in get the login screen instead of this one.
        if (!LoginApi.isLoggedIn()) {
            HetLoginActivity.start(context, null);
            return;
        }

        Intent intent = new Intent(context, UserNicknameActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_usercenter_set_nickname;
    }

    @Override
    public void initParams() {
        super.initParams();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        nicknameInput = (CommonEditText) findViewById(R.id.et_set_nickname);

        // The input is limited to 20 characters here, matching the limit the watcher checks.
        nicknameInput.setFilters(new InputFilter[]{new MaxLengthFilter(20)});


        setTopTitle(getString(R.string.set_person_nfo_nickname));

        setRightText(getString(R.string.btn_save), this);

        setUpNavigateMode();
        bindView();
    }

    public void initData() {
        // When the token reports no login, userInfo stays null and saving is skipped.
        if (TokenManager.getInstance().isLogin()) {
            //读取用户信息
            userInfo = HetUserManager.getInstance().getUserModel();
            if (userInfo != null) {
                String nickname = userInfo.getUserName();
                nicknameInput.setText(nickname);
                // Puts the cursor after the prefilled name.
                nicknameInput.setSelection(nicknameInput.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's right text, set up as the save action in initView, triggers saving.
        if (v.getId() == R.id.right_text) { //保存
            saveNickname();
        }
    }
}
