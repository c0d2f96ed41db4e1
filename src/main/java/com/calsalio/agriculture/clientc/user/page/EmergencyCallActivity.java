/*
 * Shows the emergency contact number, lets the user change it and dials it. The starter passes the
 * current number as the "phone" extra. A change is sent through the presenter, and the typed
 * number is held in phone until showPhoneNumber makes it the shown number or showMessage clears
 * it. On leaving by the toolbar or the back key, a non-empty phone goes back to the caller as a
 * RESULT_OK "phone" extra. Each back press first builds an AspectJ join point that
 * ActivityAndFragmentLogAop logs, then hands it to a closure.
 */
package com.calsalio.agriculture.clientc.user.page;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.permission.PermissionHelper;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.user.contract.EmergencyCallContract;
import com.calsalio.agriculture.clientc.user.presenter.EmergencyCallPresenter;
import com.calsalio.agriculture.widget.EmergencyCallDialog;
import com.calsalio.agriculture.widget.RoundTextView;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;

/**
 * @desc 紧急呼叫
 */
public class EmergencyCallActivity extends BaseMvpActivity<EmergencyCallContract.EmergencyCallView, EmergencyCallPresenter> implements EmergencyCallContract.EmergencyCallView {
    /**
     * Describes onBackPressed; it is filled once in ajc$preClinit and reused on every back press.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private Toolbar toolbar;
    private TextView changeNumberView;
    private EmergencyCallDialog dialog;
    private RoundTextView phoneNumberView;
    private TextView changeNumber2View;
    private RoundTextView callView;

    /**
     * 界面输入的手机号
     */
    private String phone;

    /**
     * 紧急联系电话
     */
    private String phoneNumber;

    /**
     * Passing null leaves the number view as laid out, because initData formats the extra only
     * when it is non-null.
     */
    public static void start(Context context, String phone) {
        Intent starter = new Intent(context, EmergencyCallActivity.class);
        starter.putExtra("phone", phone);
        context.startActivity(starter);
    }

    static {
        // Runs when the class loads, so ajc$tjp_0 is set before any instance can get a back press.
        ajc$preClinit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_emergency_call;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        // Hidden because the layout has its own toolbar, and its navigation button acts as back.
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected EmergencyCallPresenter createPresenter() {
        return new EmergencyCallPresenter();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        toolbar = findViewById(R.id.toolbar);
        changeNumberView = findViewById(R.id.change_number);
        phoneNumberView = findViewById(R.id.phone_number);
        changeNumber2View = findViewById(R.id.change_number2);
        callView = findViewById(R.id.call);
    }

    @Override
    protected void initData() {
        super.initData();
        // The extra holds the saved number from the starter; formatting is skipped when it is
        // absent.
        phoneNumber = getIntent().getStringExtra("phone");
        if (phoneNumber != null) {
            StringBuilder sb = formatPhoneNumber();
            phoneNumberView.setText(sb);
        }
        SpannableString spannableString = new SpannableString("您可更改紧急联系人");
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showEditDialog();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); //去掉下划线
                ds.setColor(getResources().getColor(R.color.color_11C68A));
            }
        };
        // Characters 2 to 4 (end exclusive), the word 更改, become a link that opens the same edit
        // dialog as changeNumberView.
        spannableString.setSpan(span, 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod a ClickableSpan is drawn but its onClick never fires.
        changeNumber2View.setMovementMethod(LinkMovementMethod.getInstance());
        changeNumber2View.setText(spannableString);
    }

    /**
     * 格式化电话号码
     */
    @NotNull
    private StringBuilder formatPhoneNumber() {
        // Groups a mobile number as 3, 4 and the rest, so 13812345678 becomes "138 1234 5678".
        // phoneNumber must hold at least 7 characters, or substring throws
        // StringIndexOutOfBoundsException.
        return new StringBuilder()
                .append(phoneNumber.substring(0, 3))
                .append(" ")
                .append(phoneNumber.substring(3, 7))
                .append(" ")
                .append(phoneNumber.substring(7));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Only a non-empty pending phone is returned. Otherwise the activity finishes with the
        // default RESULT_CANCELED, and the caller keeps its number.
        toolbar.setNavigationOnClickListener(v -> {
            if (!TextUtils.isEmpty(phone)) {
                Intent data = new Intent();
                data.putExtra("phone", phone);
                setResult(RESULT_OK, data);
            }
            finish();
        });
        changeNumberView.setOnClickListener(v -> {
            showEditDialog();
        });

        // CALL_PHONE is asked for on each tap; PermissionHelper emits either a Boolean grant or an
        // error, handled by the two methods below.
        callView.setOnClickListener(v -> {
            PermissionHelper.with(EmergencyCallActivity.this)
                    .request(Manifest.permission.CALL_PHONE)
                    .subscribe(this::onPermissionResult, this::onPermissionError);
        });
    }

    private void onPermissionResult(Boolean permission) {
        if (permission) {
            // Dials the number last accepted by the server, not a pending phone.
            dialPhone(phoneNumber);
        } else {
            showShortToast("用户取消授权~");
        }
    }

    /**
     * An error from the permission request is treated like a denial.
     */
    private void onPermissionError(Throwable throwable) {
        showShortToast("用户取消授权~");
    }

    private void showEditDialog() {
        // A new dialog is made on each call and replaces the dialog field, which dismissDialog and
        // submitPhone then act on.
        dialog = new EmergencyCallDialog(getContext(), R.style.EmergencyCallDialog);
        dialog.setPhoneNum(phoneNumber);
        dialog.show();
        dialog.setOnCancelClickListener(() -> dismissDialog());
        // The input view is found once here; the confirm listener reads its text at the moment of
        // the click.
        EditText editText = dialog.findViewById(R.id.phone_input);
        dialog.setOnConfirmClickListener(() -> submitPhone(editText));
    }

    private void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * The typed number is kept in phone once it passes validation; it becomes the displayed number
     * only when the presenter reports success through showPhoneNumber.
     */
    private void submitPhone(EditText editText) {
        String input = editText.getText().toString();
        // Both rejections, a malformed number or the logged-in user's own phone, show a toast and
        // leave the dialog open for another try.
        if (!HetLoginSDKStringUtils.isMobileNumber(input)) {
            showShortToast("请输入正确的手机号码");
            return;
        }
        HetUserInfoBean userModel = HetUserManager.getInstance().getUserModel();
        if (userModel != null && userModel.getPhone().equals(input)) {
            showShortToast("不能添加自己号码为紧急呼叫号码");
            return;
        }
        phone = input;
        getPresenter().dialNumber(phone);
        // The dialog closes as soon as the request is sent, without waiting for the reply.
        dialog.dismiss();
    }

    /**
     * Success callback: msg is only shown as a toast, and the pending phone becomes the number
     * shown and dialled.
     */
    @Override
    public void showPhoneNumber(String msg) {
        showShortToast(msg);
        this.phoneNumber = phone;
        StringBuilder sb = formatPhoneNumber();
        phoneNumberView.setText(sb);
    }

    /**
     * Failure callback: clearing phone means backing out returns no new number to the caller,
     * while phoneNumber keeps the last accepted value.
     */
    @Override
    public void showMessage(String message) {
        showShortToast(message);
        phone = null;
    }

    /**
     * 拨打电话
     */
    public void dialPhone(String phoneNumber) {
        // ACTION_CALL starts the call at once instead of opening the dialer, which is why the
        // CALL_PHONE grant is checked first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Back-press body: returns a non-empty phone to the caller as the toolbar handler does, then
     * runs the default back handling through super$onBackPressed. The activity comes in as a
     * parameter because the method is static.
     */
    static final void finishWithPhoneResult(EmergencyCallActivity emergencyCallActivity, JoinPoint joinPoint) {
        if (!TextUtils.isEmpty(emergencyCallActivity.phone)) {
            Intent data = new Intent();
            data.putExtra("phone", emergencyCallActivity.phone);
            emergencyCallActivity.setResult(RESULT_OK, data);
        }
        emergencyCallActivity.super$onBackPressed();
    }

    @Override
    public void onBackPressed() {
        try {
            // Builds a join point for this call and logs it with beforeActivityMethod, then passes
            // the activity and join point, packed in an EmergencyCallActivityClosure, to
            // measureLifecycleTime.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, EmergencyCallActivity.this, EmergencyCallActivity.this);
            ActivityAndFragmentLogAop.getInstance().beforeActivityMethod(joinPoint);
            ActivityAndFragmentLogAop.getInstance().measureLifecycleTime(new EmergencyCallActivityClosure(new Object[]{EmergencyCallActivity.this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // rethrow$ lets a checked throwable from the aspect calls pass through unchanged, with
            // no throws clause needed.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Describes onBackPressed as a public, no-argument, void method of this class.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("EmergencyCallActivity.java", EmergencyCallActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onBackPressed", "com.calsalio.agriculture.clientc.user.page.EmergencyCallActivity", "", "", "", "void"), 203);
    }

    /**
     * T is erased, so the cast does nothing at runtime and any Throwable is thrown as is; the
     * RuntimeException return type lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static finishWithPhoneResult reach super.onBackPressed, which only an instance
     * method of this class can call.
     */
    private void super$onBackPressed() {
        super.onBackPressed();
    }
}
