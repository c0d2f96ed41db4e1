/*
 * Shows a dialog with a title, an editable phone number, two tip lines, and cancel and confirm
 * buttons, each reported through its own listener interface. The chained setters only store text.
 * onCreate then inflates the layout, finds the views, copies in each stored text that is non-null
 * and wires the buttons. Text must therefore be set before the dialog is first created. Listeners
 * can be set at any time, because the click handlers read them when clicked.
 */
package com.calsalio.agriculture.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyralio.base.R;

public class EmergencyCallDialog extends Dialog {

    private TextView mTitle;
    private EditText mPhoneInput;
    private TextView mTvTip1;
    private TextView mTvTip2;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    private String title;
    private String phoneNum;
    private String tip1;
    private String tip2;
    private String cancel;
    private String confirm;

    private OnCancelClickListener mOnCancelClickListener;
    private OnConfirmClickListener mOnConfirmClickListener;

    public EmergencyCallDialog(@NonNull Context context) {
        super(context);
    }

    public EmergencyCallDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected EmergencyCallDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * A null field keeps whatever text the layout defines for that view.
     */
    private void initData() {
        if (null != title) {
            mTitle.setText(title);
        }
        if (null != phoneNum) {
            mPhoneInput.setText(phoneNum);
        }
        if (null != tip1) {
            mTvTip1.setText(tip1);
        }
        if (null != tip2) {
            mTvTip2.setText(tip2);
        }

        if (null != cancel) {
            mTvCancel.setText(cancel);
        }
        if (null != confirm) {
            mTvConfirm.setText(confirm);
        }
    }

    private void initEvent() {
        // Neither button dismisses the dialog by itself; the registered listener has to do it. A
        // null listener makes the click do nothing.
        mTvCancel.setOnClickListener(view -> {
            if (null != mOnCancelClickListener) {
                mOnCancelClickListener.onCancelClick();
            }
        });
        mTvConfirm.setOnClickListener(view -> {
            if (null != mOnConfirmClickListener) {
                mOnConfirmClickListener.onConfirmClick();
            }
        });
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mPhoneInput = findViewById(R.id.phone_input);
        mTvTip1 = findViewById(R.id.tv_tip1);
        mTvTip2 = findViewById(R.id.tv_tip2);
        mTvCancel = findViewById(R.id.cancel);
        mTvConfirm = findViewById(R.id.confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after setContentView and before initData and initEvent, since both use
        // the views it finds.
        setContentView(R.layout.dialog_e_call);
        // A tap outside cancels the dialog through the platform's cancel path, which does not call
        // OnCancelClickListener.
        setCanceledOnTouchOutside(true);
        initView();
        initData();
        initEvent();
    }

    public EmergencyCallDialog setCancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public EmergencyCallDialog setConfirm(String confirm) {
        this.confirm = confirm;
        return this;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        mOnCancelClickListener = onCancelClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    public EmergencyCallDialog setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        return this;
    }

    public EmergencyCallDialog setTip1(String tip1) {
        this.tip1 = tip1;
        return this;
    }

    public EmergencyCallDialog setTip2(String tip2) {
        this.tip2 = tip2;
        return this;
    }

    /**
     * This overload takes String, not the platform's CharSequence setTitle, so String arguments
     * land here. They fill the layout's own title view rather than the window title.
     */
    public EmergencyCallDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
