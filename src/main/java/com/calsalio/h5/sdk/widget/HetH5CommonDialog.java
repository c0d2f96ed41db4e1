/*
 * A themed confirm/cancel dialog with a title, two message lines, an edit field and two buttons; a
 * DialogType preset decides which of them are shown. The builder forwards each call to the dialog
 * it creates and returns itself for chaining. setDialogType makes every view visible before hiding
 * the ones the preset leaves out, so visibility changes must come after it. Clicking either button
 * first dismisses the dialog. It then hides the keyboard for the edit preset and reports to the
 * callback, passing the typed text on confirm when the preset is OnlyEditText.
 */
package com.calsalio.h5.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.calsalio.h5.base.sdk.R;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonEditText;

public class HetH5CommonDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private TextView message2View;
    private CommonEditText editText;
    private TextView cancelButton;
    private TextView confirmButton;
    private View buttonLine;
    private Context context;
    private View contentView;
    /**
     * Read in onClick to decide whether to hide the keyboard and whether confirm carries the edit
     * text.
     */
    private DialogType currentType;

    public enum DialogType {
        /**
         * Presets for setDialogType; each one keeps both buttons and the separator line visible.
         */
        OnlyTitle, TitleWithMes, TitleWithTwoMes, OnlyTwoMes, OnlyEditText, OnlyMes
    }

    public static class HetH5CommonDialogBuilder {

        /**
         * Created in the builder's constructor and configured in place; getDialog returns this
         * same instance.
         */
        private HetH5CommonDialog dialog;

        public HetH5CommonDialogBuilder(Context context) {
            dialog = new HetH5CommonDialog(context);
        }

        public HetH5CommonDialog getDialog() {
            return dialog;
        }

        public HetH5CommonDialogBuilder setCancelText(String cancleText){
            dialog.setCancelText(cancleText);
            return this;
        }


        public HetH5CommonDialogBuilder setCancelVisibility(int visiable) {
            dialog.setCancelVisibility(visiable);
            return this;
        }

        public HetH5CommonDialogBuilder setEditTextClearTint(int tintColor){
            dialog.setEditTextClearTint(tintColor);
            return this;
        }

        public HetH5CommonDialogBuilder setCallback(ClickListener mCommonDialogCallBack) {
            dialog.setCallback(mCommonDialogCallBack);
            return this;
        }

        public HetH5CommonDialogBuilder setConfirmText(String confirmText) {
            dialog.setConfirmText(confirmText);
            return this;
        }


        public HetH5CommonDialogBuilder setConfirmVisibility(int visiable) {
            dialog.setConfirmVisibility(visiable);
            return this;
        }

        /**
         * Call this before setCancelVisibility or setConfirmVisibility, because it makes both
         * buttons visible again.
         */
        public HetH5CommonDialogBuilder setDialogType(DialogType dialogType) {
            dialog.setDialogType(dialogType);
            return this;
        }

        public HetH5CommonDialogBuilder setEditTextBackground(int resColor) {
            dialog.setEditTextBackground(resColor);
            return this;
        }

        public HetH5CommonDialogBuilder setEditTextHint(String message) {
            dialog.setEditTextHint(message);
            return this;
        }

        public HetH5CommonDialogBuilder setEditTextMaxLength(int length) {
            dialog.setEditTextMaxLength(length);
            return this;
        }

        public HetH5CommonDialogBuilder setEditText(String message) {
            dialog.setEditText(message);
            return this;
        }


        public HetH5CommonDialogBuilder setEditTextSingleLine() {
            dialog.setEditTextSingleLine();
            return this;
        }

        public HetH5CommonDialogBuilder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public HetH5CommonDialogBuilder setMessageGravity(int gravity) {
            dialog.setMessageGravity(gravity);
            return this;
        }

        public HetH5CommonDialogBuilder setMessage2(String message) {
            dialog.setMessage2(message);
            return this;
        }

        public HetH5CommonDialogBuilder setMessage2Gravity(int gravity) {
            dialog.setMessage2Gravity(gravity);
            return this;
        }

        public HetH5CommonDialogBuilder setTitle(String titleText) {
            dialog.setTitle(titleText);
            return this;
        }

        public HetH5CommonDialogBuilder setTitleGravity(int gravity) {
            dialog.setTitleGravity(gravity);
            return this;
        }
    }

    public HetH5CommonDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with no parent, so any layout_ attributes on the root view of the layout are
        // ignored.
        contentView = LayoutInflater.from(context).inflate(R.layout.common_layout_dialog_sdk, null);
        setContentView(contentView);
        titleView = (TextView) contentView.findViewById(R.id.common_dialog_title);
        messageView = (TextView) contentView.findViewById(R.id.common_dialog_message);
        message2View = (TextView) contentView.findViewById(R.id.common_dialog_message2);
        editText = (CommonEditText) contentView.findViewById(R.id.common_dialog_edit_text);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_common_dialog_cancel);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_common_dialog_confirm);
        buttonLine = contentView.findViewById(R.id.common_dialog_btn_line);
        // Both buttons send clicks to onClick, which tells them apart by reference.
        if (null != cancelButton) {
            cancelButton.setOnClickListener(this);
        }
        if (null != confirmButton) {
            confirmButton.setOnClickListener(this);
        }
        // Default preset: the title and first message with both buttons.
        setDialogType(DialogType.TitleWithMes);
    }

    @Override
    public void setCancelText(String cancleText) {
        // A null or empty text restores the default label from R.string.btn_cancel instead of
        // keeping the old one.
        if (!TextUtils.isEmpty(cancleText)) {
            cancelButton.setText(cancleText);
        } else {
            cancelButton.setText(context.getResources().getString(R.string.btn_cancel));
        }
    }

    @Override
    public void setCancelVisibility(int visiable) {
        cancelButton.setVisibility(visiable);
        // The separator is hidden only for GONE. INVISIBLE keeps it, and making the button visible
        // again does not bring the line back; only setDialogType restores it.
        if (visiable == View.GONE) {
            buttonLine.setVisibility(visiable);
        }
    }

    @Override
    public void setConfirmText(String confirmText) {
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        } else {
            // Same fallback as setCancelText, using R.string.btn_confirm.
            confirmButton.setText(context.getResources().getString(R.string.btn_confirm));
        }
    }

    @Override
    public void setConfirmVisibility(int visiable) {
        confirmButton.setVisibility(visiable);
        if (visiable == View.GONE) {
            buttonLine.setVisibility(visiable);
        }
    }

    @Override
    public void setMessage(String message) {
        // Null or empty input leaves the current text in place, so this cannot clear a message.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    @Override
    public void setMessage2(String message) {
        // Same empty-input rule as setMessage, applied to the second message line.
        if (!TextUtils.isEmpty(message)) {
            message2View.setText(message);
        }
    }

    @Override
    public void setTitle(String titleText) {
        // Same empty-input rule: the previous title text stays.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
    }

    @Override
    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    public void setCancelTextColor(String cancleTextColor) {
        if (!TextUtils.isEmpty(cancleTextColor)) {
            if (null != cancelButton) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for text it cannot parse.
                cancelButton.setTextColor(Color.parseColor(cancleTextColor));
            }
        }
    }

    public void setEditTextClearTint(int tintColor) {
        editText.setClearDrawableTint(tintColor);
    }

    public void setConfirmTextColor(String confirmTextColor) {
        if (!TextUtils.isEmpty(confirmTextColor)) {
            if (null != confirmButton) {
                confirmButton.setTextColor(Color.parseColor(confirmTextColor));
            }
        }
    }


    /**
     * Example: OnlyMes first makes all seven views visible, then hides the title, the edit field
     * and the second message, leaving the message and both buttons.
     */
    public void setDialogType(DialogType dialogType) {
        currentType = dialogType;
        // Resetting everything to VISIBLE first means no view hidden by an earlier preset or
        // visibility setter stays hidden after a preset change.
        titleView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        message2View.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        buttonLine.setVisibility(View.VISIBLE);
        switch (dialogType) {
            case OnlyTitle:
                messageView.setVisibility(View.GONE);
                message2View.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                break;
            case TitleWithMes:
                message2View.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                break;
            case TitleWithTwoMes:
                editText.setVisibility(View.GONE);
                break;
            case OnlyEditText:
                titleView.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                message2View.setVisibility(View.GONE);
                break;
            case OnlyTwoMes:
                titleView.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                break;
            case OnlyMes:
                titleView.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                message2View.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setEditTextBackground(int resColor) {
        if (null == editText) {
            throw new IllegalArgumentException("mCommonEditText is null");
        }
        // resColor must be a resource id, not a color value, because setBackgroundResource looks
        // it up in resources.
        editText.setBackgroundResource(resColor);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes whichever button was pressed, even when no callback is set.
        dismiss();
        if (currentType == DialogType.OnlyEditText) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The edit field's window token identifies the window whose keyboard is closed; flag 0
            // hides it with no extra conditions.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);//隐藏键盘
        }
        if (v == confirmButton) {
            if (null != callback) {
                if (currentType == DialogType.OnlyEditText) {
                    // The typed text is passed only for the OnlyEditText preset; other presets use
                    // the no-argument confirm.
                    callback.onConfirmClick(editText.getEditableText().toString());
                } else {
                    callback.onConfirmClick();
                }
            }
        }
        if (v == cancelButton) {
            if (null != callback) {
                callback.onCancelClick();
            }
        }
    }

    public void setEditTextHint(String message) {
        if (!TextUtils.isEmpty(message)) {
            editText.setHint(message);
        }
    }

    public void setEditTextMaxLength(int length) {
        if (null != editText) {
            // Replaces every existing input filter with one length filter; text already longer
            // than the limit is not trimmed.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    public void setEditText(String message) {
        if (!TextUtils.isEmpty(message)) {
            editText.setText(message);
        }
    }


    public void setEditTextSingleLine() {
        if (null != editText) {
            editText.setSingleLine();
        }
    }


    public void setMessageGravity(int gravity) {
        // Gravity setters skip silently when the view is missing.
        if (null != messageView) {
            messageView.setGravity(gravity);
        }
    }

    public void setMessage2Gravity(int gravity) {
        if (null != message2View) {
            message2View.setGravity(gravity);
        }
    }

    public HetH5CommonDialog(Context context, int theme) {
        super(context, R.style.HetUi_Style_Dialog);
        // Finds the views, sends button clicks to onClick and applies the default TitleWithMes
        // preset.
        initView(context);
    }

}
