/*
 * Verifies an account by sending it a verification code and checking the code the user types in.
 * The presenter's callbacks drive the flow: getVeryCode starts a 120-second countdown on a
 * one-thread scheduled executor, checkVeryCode notifies a ListCallback and closes the screen, and
 * onFailed turns known error codes into messages. The countdown task updates the send-code label
 * through runOnUiThread. It shares the countdownSeconds and sending fields with the UI thread.
 * initView must run before initParams, because initParams uses the views that initView finds.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.utils.AppTools;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdApi;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdContract;
import com.calsalio.hetloginbizsdk.presenter.RegisterFindPwdPresenter;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.library.j.ListCallback;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryService;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 验证界面
 */
public class CheckActivity extends BaseHetLoginSDKActivity<RegisterFindPwdPresenter, RegisterFindPwdApi> implements RegisterFindPwdContract.RegisterFindPwdView {

    public static final String TAG = CheckActivity.class.getSimpleName();

    /**
     * Seconds left before a resend is allowed. It is reset to 120 each time a send succeeds, and
     * on one failure code, before a countdown starts.
     */
    private int countDownSeconds = 120;


    private TextView titleText, accountText, sendCodeText;
    private Button nextButton;
    private CommonEditText veryCodeEdit;
    /**
     * True while a countdown is running. Clicks on the send-code label are ignored while it is
     * true. It is set on the executor thread and cleared on the UI thread when the countdown
     * reaches zero.
     */
    private boolean sending;

    /**
     * Created once in initParams and shut down in onDestroy. Each countdown schedules its
     * repeating task here.
     */
    private ScheduledExecutorService countDownExecutor;
    private ScheduledFuture<?> countDownFuture;
    private String account;


    /**
     * 改变验证码发送状态
     *
     * @param status  1--可以点击的状态  0--不可以点击的状态
     * @param message 显示的信息
     */
    private void changeSendCode(int status, String message) {
        // Status 1 and status 0 set the text colour. Any other status (the countdown passes 2)
        // keeps the current colour and changes only the text. An empty message leaves the text
        // unchanged.
        if (status == 1) {
            sendCodeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_tip_text));
        } else if (status == 0) {
            sendCodeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_text_unusable));
        }
        if (!TextUtils.isEmpty(message)) {
            sendCodeText.setText(message);
        }
    }

    private void next() {
        String veryCode = veryCodeEdit.getText().toString();
        if (TextUtils.isEmpty(veryCode)) {
            CommonToast.showToastText(mContext, getResources().getString(R.string.login_verycode_nonnull));
            return;
        }
        // The loading dialog is hidden again in checkVeryCode or onFailed, whichever the presenter
        // calls.
        showLoadingDialog();
        String userId = "";
        mPresenter.checkVeryCodeForPassword(userId, account, veryCode);
    }

    private void sendVeryCode() {
        // Moves focus to the code field so the user can type the code as soon as it arrives. The
        // countdown starts only after the presenter reports success through getVeryCode.
        veryCodeEdit.requestFocus();
        showLoadingDialog("");
        String userId = "";
        mPresenter.getVeryCodeForPassword(userId, account);
    }


    /**
     * 开始进入验证码界面
     */
    public static void startCheckActivity(Activity activity, String account) {
        Bundle bundle = new Bundle();
        // initView reads the account back from the intent under this same "account" key.
        bundle.putString("account", account);
        AppTools.startForwardActivity(activity, CheckActivity.class, bundle, false);

    }


    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Does nothing if initParams has not created the executor yet. The first tick runs right
        // away, then one tick per second.
        if (countDownExecutor != null) {
            countDownFuture = countDownExecutor.scheduleAtFixedRate(new CountDownTask(), 0, 1, TimeUnit.SECONDS);
        }
    }

    class CountDownTask implements Runnable {
        @Override
        public void run() {
            // Each tick first sets sending to true, so a new send is blocked for the whole
            // countdown.
            sending = true;
            // Worked example: the first tick, which runs right away, changes 120 to 119 and shows
            // 119. After 120 ticks the value is 0. The next tick takes the zero branch, which
            // shows the resend text and stops the task.
            if (countDownSeconds > 0) {
                countDownSeconds--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The "XX" placeholder in the string resource is replaced with the seconds
                        // left.
                        String send = getString(R.string.login_already_sent).replace("XX", String.valueOf(countDownSeconds));
                        changeSendCode(2, send);//更新验证码倒计时UI
                    }
                });

            } else if (countDownSeconds == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared on the UI thread, in the same posted block that
                        // changes the label to the resend text.
                        sending = false;
                        changeSendCode(2, getResources().getString(R.string.login_func_resend));
                    }
                });
                try {
                    // The task cancels its own future. Any exception is only printed.
                    countDownFuture.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    @Override
    public void checkVeryCode(String code) {
        // An empty code counts as a failed check. A non-empty one notifies the ListCallback from
        // LibraryService, if there is one, and closes this screen.
        if (!TextUtils.isEmpty(code)) {
            Logc.log("check success");
            ListCallback callback = LibraryService
                    .getOrCreateInstance(ListCallback.class);
            if (null != callback) {
                callback.onAppend(this, null, true);
            }
            hideLoadingDialog();
            finish();
        } else {
            showToast(getString(R.string.login_vericode_error));
            hideLoadingDialog();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check;
    }

    @Override
    public void getVeryCode(String code) {
        // Called when a send succeeds. It restarts the countdown from 120 seconds and hides the
        // dialog that sendVeryCode opened.
        countDownSeconds = 120;
        startCountDown();
        hideLoadingDialog();
    }

    @Override
    public void initParams() {
        setTopBarBgWhite();
        titleText.setText(getResources().getString(R.string.account_check));//标题栏显示
        changeSendCode(0, getResources().getString(R.string.login_func_send_to_account));//发送验证码按钮显示
        // The executor is created only once, even if initParams runs again.
        if (countDownExecutor == null) {
            countDownExecutor = Executors.newScheduledThreadPool(1);
        }

    }

    @Override
    public void initView() {
        super.initView();
        titleText = findViewById(R.id.tv_title_name);
        accountText = findViewById(R.id.tv_register_account);
        veryCodeEdit = findViewById(R.id.et_very_code);
        sendCodeText = findViewById(R.id.tv_send_code);
        nextButton = findViewById(R.id.btn_next);
        setOnClickListener(nextButton, sendCodeText);
        // The account comes from the extra that startCheckActivity sets. It is shown on screen and
        // passed to both presenter calls.
        account = getIntent().getStringExtra("account");
        accountText.setText(account);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_send_code) {
            //发送验证码
            if (!sending) {//当验证码没有在发送中时才可以点击
                sendVeryCode();
            }
        } else if (id == R.id.btn_next) {
            next();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and shuts down its executor, so no tick can post label updates after
        // the screen is gone.
        try {
            if (countDownFuture != null && !countDownFuture.isCancelled()) {
                countDownFuture.cancel(true);
            }
        } catch (Exception e) {
            Logc.logException(TAG, e);
        }
        if (countDownExecutor != null) {
            countDownExecutor.shutdownNow();
        }
    }

    @Override
    public void onFailed(int code, String error) {
        String message = error;
        // Three known codes, and a pair of codes, get their own message string. Any other code
        // shows the error text as it was given.
        if (code == 100021001) {
            message = mContext.getString(R.string.login_error_code_100021001);
        } else if (code == 100021304) {
            // The countdown restarts from 120 only if one had already been scheduled. Before any
            // send has succeeded, only the message is shown.
            if (countDownFuture != null) {
                countDownFuture.cancel(true);
                countDownSeconds = 120;
                startCountDown();
            }
            message = getString(R.string.login_error_code_100021304);
        } else if (code == 100021300 || code == 100021301) {
            message = getString(R.string.login_vericode_error);
        }
        showToast(message);
        hideLoadingDialog();
    }


    @Override
    protected void setTopBarBgWhite() {
        if (tophead != null) {
            tophead.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");
            tophead.setLeftButton(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckActivity.this.finish();
                }
            });

        }
    }
}
