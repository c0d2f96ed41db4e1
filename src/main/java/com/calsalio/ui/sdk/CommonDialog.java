/*
 * Shows a centred dialog that switches among a title, one or two message lines and an edit box
 * according to a DialogType. The constructor inflates the layout, wires the cancel and confirm
 * buttons and starts as TitleWithMes. Builder creates the dialog at once and applies each setter
 * immediately, so calls take effect in the order they are made. setDialogType resets the
 * visibility of the title, messages, edit box, cancel button and divider. A button click dismisses
 * the dialog, hides the keyboard for the edit type and reports to the inherited click listener,
 * passing the typed text on confirm for OnlyEditText.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 用法参照Builder类内的方法 <br>
 * 单个CommonEditText的Dialog使用方法 <br>
 * --------new CommonDialog.Builder(thisActivity) <br>
 * ------------.dialogType(CommonDialog.DialogType.OnlyEditText) <br>
 * ------------.editHint("提示")<br>
 * ------------.confirmVisibility(View.VISIBLE)<br>
 * ------------.create().show() <br>
 */

public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private View contentView;
    private Context context;
    private TextView titleView;
    private TextView messageView;
    private TextView message2View;
    private CommonEditText editText;
    private TextView cancelView;
    private TextView confirmView;
    private View buttonLine;
    /**
     * onClick reads this to choose between the text and no-argument confirm callbacks, and to
     * decide whether to hide the keyboard.
     */
    private DialogType type;

    public CommonDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
        initView(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, R.style.HetUi_Style_Dialog);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        // Full-size parameters with centre gravity are applied to the inflated content when it is
        // set on the dialog.
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //设置窗口显示位置
        mLayoutParams.gravity = Gravity.CENTER;
        //将属性设置给窗体
        contentView = LayoutInflater.from(context).inflate(R.layout.common_layout_dialog_sdk, null);
        setContentView(contentView, mLayoutParams);
        titleView = contentView.findViewById(R.id.common_dialog_title);
        messageView = contentView.findViewById(R.id.common_dialog_message);
        message2View = contentView.findViewById(R.id.common_dialog_message2);
        editText = contentView.findViewById(R.id.common_dialog_edit_text);
        cancelView = contentView.findViewById(R.id.tv_common_dialog_cancel);
        confirmView = contentView.findViewById(R.id.tv_common_dialog_confirm);
        buttonLine = contentView.findViewById(R.id.common_dialog_btn_line);

        if (cancelView != null) {
            cancelView.setOnClickListener(this);
        }

        if (confirmView != null) {
            confirmView.setOnClickListener(this);
        }

        // setDialogType here also makes every managed view visible, so visibility set in the
        // layout file does not carry over.
        setDialogType(DialogType.TitleWithMes);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    @Override
    public void setTitle(String title) {
        // Null or empty titles are ignored, so the text already shown stays instead of being
        // cleared; the message, message2, edit hint and edit text setters follow the same rule.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * 设置标题显示于什么位置
     *
     * @param gravity 即Gravity.XX
     */
    @Override
    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    /**
     * 设置编译框所传颜色
     *
     * @param color
     */
    public void setEditTintColor(int color) {
        editText.setClearDrawableTint(color);
    }

    /**
     * 设置dialog的类型
     *
     * @param type
     */
    public void setDialogType(DialogType type) {
        this.type = type;
        // Each managed view is made visible first and the switch then hides what the type
        // excludes, so earlier visibility changes are undone; e.g. after
        // cancelVisibility(View.GONE), dialogType(OnlyMes) shows the cancel button and divider
        // again. The confirm button is not touched here.
        titleView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        message2View.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.VISIBLE);
        buttonLine.setVisibility(View.VISIBLE);

        // type must be non-null, since a switch on a null enum throws NullPointerException.
        switch (type) {
            case OnlyTitle:
                messageView.setVisibility(View.GONE);
                message2View.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                break;
            case OnlyMes:
                titleView.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                message2View.setVisibility(View.GONE);
                break;
            case OnlyTwoMes:
                titleView.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                break;
            case OnlyEditText:
                titleView.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                message2View.setVisibility(View.GONE);
                break;
            case TitleWithMes:
                message2View.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                break;
            case TitleWithTwoMes:
                editText.setVisibility(View.GONE);
                break;
        }
    }

    public enum DialogType {
        OnlyTitle,       //只有标题，不要内容
        TitleWithMes,    //标题+第一行内容
        TitleWithTwoMes, //标题+第一行内容+第二行内容
        OnlyTwoMes,      //只有显示的两行内容，不要标题
        OnlyEditText,    //只有可以输入内容的编辑框
        OnlyMes,         //只有显示的第一行内容，不要标题
    }

    /**
     * 设置编译框背景
     *
     * @param resId
     */
    public void setEditBackground(int resId) {
        // editText comes from findViewById and is null only if the layout lacks that id; this
        // setter throws in that case, while the max-length and single-line setters skip it
        // silently.
        if (editText != null) {
            editText.setBackgroundResource(resId);
        } else {
            throw new IllegalArgumentException("mCommonEditText is null");
        }
    }

    /**
     * 设置编译框提示
     *
     * @param hint
     */
    public void setEditHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    /**
     * 设置编译框最大长度
     *
     * @param maxLength 最大长度
     */
    public void setEditMaxLength(int maxLength) {
        if (editText != null) {
            // The new array replaces all filters already on the edit box; e.g. calls with 20 and
            // then 10 leave only the 10-character limit.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * 点击关闭dialog
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the dialog is already closed when the listener runs, and both
        // buttons close it even without a listener.
        this.dismiss();
        if (type == DialogType.OnlyEditText) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Only the edit type shows the edit box, so only then can the keyboard be open for it.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
        }
        if (v == confirmView) {
            if (clickListener != null) {
                if (type == DialogType.OnlyEditText) {
                    // The text is read at click time, after dismiss, and the edit box still holds
                    // what was typed.
                    clickListener.onConfirmClick(editText.getEditableText().toString());
                } else {
                    clickListener.onConfirmClick();
                }
            }
        }
        if (v == cancelView) {
            if (clickListener != null) {
                clickListener.onCancelClick();
            }
        }
    }

    /**
     * 取消view显示情况
     *
     * @param visiable
     */
    @Override
    public void setCancelVisibility(int visiable) {
        cancelView.setVisibility(visiable);
        // The divider is hidden only for GONE; INVISIBLE keeps it, and a later call with VISIBLE
        // does not bring it back.
        if (visiable == View.GONE) {
            buttonLine.setVisibility(visiable);
        }
    }

    /**
     * 设置确认按钮字段
     *
     * @param text
     */
    @Override
    public void setConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            confirmView.setText(text);
        } else {
            // An empty or null text restores the default confirm label from resources instead of
            // being ignored, unlike the title and message setters.
            confirmView.setText(context.getResources().getString(R.string.btn_confirm));
        }
    }

    /**
     * 确认view显示情况
     *
     * @param visiable
     */
    @Override
    public void setConfirmVisibility(int visiable) {
        confirmView.setVisibility(visiable);
        // Follows the same divider rule as setCancelVisibility.
        if (visiable == View.GONE) {
            buttonLine.setVisibility(visiable);
        }
    }

    /**
     * 设置显示警告内容
     *
     * @param msg
     */
    @Override
    public void setMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            messageView.setText(msg);
        }
    }

    /**
     * 设置第二行显示警告内容
     *
     * @param msg
     */
    @Override
    public void setMessage2(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            message2View.setText(msg);
        }
    }

    /**
     * 设置取消按钮字段
     *
     * @param text
     */
    @Override
    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancelView.setText(text);
        } else {
            // Falls back to the default cancel label in the same way as setConfirmText.
            cancelView.setText(context.getResources().getString(R.string.btn_cancel));
        }
    }

    /**
     * 设置编译框要显示的内容
     *
     * @param text
     */
    public void setEditText(String text) {
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
    }


    /**
     * 设置编译框只能单行显示
     */
    public void setEditSingleLine() {
        if (editText != null) {
            editText.setSingleLine();
        }
    }

    /**
     * 设置第一行内容的显示位置
     * @param gravity  即Gravity.XX
     */
    public void setMessageGravity(int gravity) {
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
    }

    /**
     * 设置第二行内容的显示位置
     * @param gravity  即Gravity.XX
     */
    public void setMessage2Gravity(int gravity) {
        if (message2View != null) {
            message2View.setGravity(gravity);
        }
    }


    /**
     * 显示dialog，窗口居中显示
     */
    @Override
    public void show() {
        // Gravity is set on the window just before showing, so the dialog appears centred; a null
        // window only skips this step.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        super.show();
    }



    /**
     * Holds one dialog created in the constructor; each method changes that dialog at once and
     * returns the builder for chaining.
     */
    public static class Builder {
        private CommonDialog dialog;

        public Builder(Context context) {
            dialog = new CommonDialog(context);
        }

        public CommonDialog create() {
            // Returns the same instance on every call, already configured by the calls made before
            // it.
            return dialog;
        }

        public CommonDialog.Builder cancelText(String text) {
            dialog.setCancelText(text);
            return this;
        }

        public CommonDialog.Builder cancelVisibility(int visibility) {
            dialog.setCancelVisibility(visibility);
            return this;
        }

        public CommonDialog.Builder editTintColor(int color) {
            dialog.setEditTintColor(color);
            return this;
        }

        public CommonDialog.Builder clickListener(ClickListener listener) {
            dialog.setClickListener(listener);
            return this;
        }

        public CommonDialog.Builder confirmText(String text) {
            dialog.setConfirmText(text);
            return this;
        }

        public CommonDialog.Builder confirmVisibility(int visibility) {
            dialog.setConfirmVisibility(visibility);
            return this;
        }

        public CommonDialog.Builder dialogType(CommonDialog.DialogType type) {
            // Must come before cancelVisibility for a hidden cancel button to stay hidden, since
            // this call resets that button and the divider to visible.
            dialog.setDialogType(type);
            return this;
        }

        public CommonDialog.Builder editBackground(int resId) {
            dialog.setEditBackground(resId);
            return this;
        }

        public CommonDialog.Builder editHint(String hint) {
            dialog.setEditHint(hint);
            return this;
        }

        public CommonDialog.Builder editMaxLength(int max) {
            dialog.setEditMaxLength(max);
            return this;
        }

        public CommonDialog.Builder editText(String editText) {
            dialog.setEditText(editText);
            return this;
        }

        public CommonDialog.Builder editSingleLine(){
            dialog.setEditSingleLine();
            return this;
        }

        public CommonDialog.Builder message(String message) {
            dialog.setMessage(message);
            return this;
        }

        public CommonDialog.Builder messageGravity(int gravity) {
            dialog.setMessageGravity(gravity);
            return this;
        }

        public CommonDialog.Builder message2(String message2) {
            dialog.setMessage2(message2);
            return this;
        }

        public CommonDialog.Builder message2Gravity(int gravity) {
            dialog.setMessage2Gravity(gravity);
            return this;
        }

        public CommonDialog.Builder title(String title) {
            dialog.setTitle(title);
            return this;
        }

        public CommonDialog.Builder titleGravity(int gravity) {
            dialog.setTitleGravity(gravity);
            return this;
        }


    }
}
