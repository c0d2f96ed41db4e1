/*
 * Dialog for entering Wi-Fi text, with a remember checkbox and submit, cancel and change-Wi-Fi
 * actions. Setters store title, labels, hint and content, and push them to a widget only if
 * onCreate has already created it. initView applies the stored title and button labels. Clicks go
 * through onClick to an OnCloseListener together with the typed text. Only cancel dismisses the
 * dialog itself, so submit and change-Wi-Fi leave dismissal to the listener.
 */
package com.calsalio.newbind.ui.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.newbind.ui.R;

/**
 * 输入对话框
 */
public class WiFiInputDialog extends Dialog implements View.OnClickListener {


    private String content;
    private String title;
    private String negativeName;
    private String positiveName;
    private OnCloseListener listener;
    private EditText contentTxt;
    private TextView titleTxt;
    private TextView submitTxt;
    private TextView cancelTxt;
    private Context mContext;
    private TextView chege_wifi;

    private CheckBox savepas;


    /**
     * Set only by the four-argument constructor and attached to the checkbox in initView.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public WiFiInputDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Delegating constructors share the HetUi_Style_Dialog theme, while the one-argument and
     * protected constructors use the default dialog theme.
     */
    public WiFiInputDialog(Context context, String content) {
        super(context, R.style.HetUi_Style_Dialog);
        this.mContext = context;
        this.content = content;
    }


    protected WiFiInputDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }


    /**
     * Called from onCreate after setContentView, so the lookups resolve. A null or empty stored
     * label keeps the layout's own text.
     */
    private void initView() {
        contentTxt = (EditText) findViewById(R.id.bind_edit_text);
        titleTxt = (TextView) findViewById(R.id.bind_title);
        savepas = (CheckBox)findViewById(R.id.remeber);

        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);

        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);

        // 更换wifi
        chege_wifi = (TextView) findViewById(R.id.chege_wifi);
        chege_wifi.setOnClickListener(this);


        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }

        savepas.setOnCheckedChangeListener(onCheckedChangeListener);

    }

    /**
     * Returns null before onCreate has run, and otherwise the current text, which is an empty
     * string if nothing was typed.
     */
    public String getConent() {
        if (contentTxt != null) {
            return contentTxt.getText().toString();
        }
        return null;
    }

    /**
     * Returns false until onCreate has created the checkbox.
     */
    public boolean isChecked() {


        if (savepas == null) {
            return false;
        } else {

            return savepas.isChecked();
        }
    }

    /**
     * setHint runs here while contentTxt is still null, so the hint is only stored in content and
     * initView does not read it back.
     */
    public WiFiInputDialog(Context mContext, String content, OnCloseListener listener) {
        this(mContext, content);
        this.mContext = mContext;
        this.listener = listener;
        setHint(content);
    }

    public WiFiInputDialog(Context mContext, String content, OnCloseListener listener, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this(mContext, content);
        this.mContext = mContext;
        this.listener = listener;
        this.onCheckedChangeListener = onCheckedChangeListener;


    }

    public WiFiInputDialog setHint(String content) {
        this.content = content;
        if (!TextUtils.isEmpty(content) && contentTxt != null) {
            contentTxt.setHint(content);
        }
        return this;
    }


    /**
     * Also moves the cursor to the end of the text. A null or empty value leaves the field
     * untouched.
     */
    public WiFiInputDialog setContent(String content) {
        this.content = content;
        if (!TextUtils.isEmpty(content) && contentTxt != null) {
            contentTxt.setText(content);
            contentTxt.setSelection(content.length());
        }
        return this;
    }


    public WiFiInputDialog setTitle(String title) {
        this.title = title;
        if (!TextUtils.isEmpty(title) && titleTxt != null) {
            titleTxt.setText(title);
        }
        return this;
    }


    /**
     * Only stores the label, and initView applies it. A call made after the dialog is created
     * therefore has no visible effect, and the same holds for setNegativeButton.
     */
    public WiFiInputDialog setPositiveButton(String positiveButton) {
        this.positiveName = positiveButton;
        return this;
    }

    public WiFiInputDialog setNegativeButton(String negativeButton) {
        this.negativeName = negativeButton;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_input_dialog);
        // Touching outside does not close the dialog, so the user has to choose one of the
        // actions.
        setCanceledOnTouchOutside(false);
        initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Submit reports confirm as true but leaves the dialog open.
        if (id == R.id.submit) {
            if (listener != null) {
                listener.onClick(this, getConent(), true);
            }
        } else if (id == R.id.cancel) {
            if (listener != null) {
                listener.onClick(this, getConent(), false);
            }
            // Cancel dismisses even when no listener is set.
            dismiss();
        } else if (id == R.id.chege_wifi) {
            if (listener != null) {
                listener.onChangeWiFiClick(this);
            }
        }
    }

    /**
     * Click listener interface.  A dialog box uses this interface
     * to notify its owner that an event has occurred.
     */
    public interface OnCloseListener {
        /**
         * content is the typed text, or null if the views were never created. confirm is true for
         * submit and false for cancel.
         */
        void onClick(Dialog dialog, String content, boolean confirm);

        void onChangeWiFiClick(Dialog dialog);

    }
}
