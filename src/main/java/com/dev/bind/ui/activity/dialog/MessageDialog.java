/*
 * Shows a full-width message dialog at the bottom of the screen, with a message, a confirm button
 * and a cancel button. The constructor builds a generic container, sets up the window and places
 * the message layout inside it, so the setters find their views already bound and can be chained.
 * Touching outside the dialog closes it.
 */
package com.dev.bind.ui.activity.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.calsalio.ui.sdk.BaseDialog2;

public class MessageDialog extends BaseDialog2 {

    private LinearLayout contentContainer;
    private View cancelButton;
    private View confirmButton;
    private TextView messageText;

    private Context context;


    public MessageDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        initUI();
    }


    /**
     * Inflates the message layout and binds its views. The setters depend on this having run
     * first; while their view fields are still null they do nothing.
     */
    private View createContentView() {

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_dlg, null);
        bindViews(contentView);
        return contentView;
    }

    private void bindViews(View contentView) {
        messageText = contentView.findViewById(R.id.pop_dlg_msg);
        confirmButton = contentView.findViewById(R.id.pop_yes);
        cancelButton = contentView.findViewById(R.id.pop_cancel);

    }


    /**
     * The window spans the full screen width, sits at the bottom, uses the bottom animation style
     * and is only as tall as its content.
     */
    private void initUI() {

        View rootView = LayoutInflater.from(context).inflate(R.layout.common_vertical_dialog_layout, null);
        contentContainer = rootView.findViewById(R.id.common_dialog_content_container);


        setContentView(rootView);

        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        win.setWindowAnimations(R.style.HetUi_AnimBottom);
        win.setGravity(Gravity.BOTTOM);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


        setViewContent(createContentView());

    }


    /**
     * Clears the container first, so a second call replaces the content instead of adding to it.
     */
    private void setViewContent(View viewContent) {
        contentContainer.removeAllViews();
        contentContainer.addView(viewContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * The dialog is dismissed before the caller's listener runs, so the listener sees it already
     * closed.
     */
    public MessageDialog setCancelListener(final View.OnClickListener listener) {

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDialog.this.dismiss();
                    listener.onClick(v);
                }
            });
        }
        return this;
    }

    /**
     * The listener is set directly on the button, so the dialog stays open after confirm unless
     * the listener dismisses it.
     */
    public MessageDialog setConfirmListener(View.OnClickListener listener) {

        if (confirmButton != null) {
            confirmButton.setOnClickListener(listener);
        }

        return this;
    }


    public MessageDialog setMessageRes(int messageRes) {

        if (messageText != null) {
            messageText.setText(messageRes);
        }
        return this;
    }

    public MessageDialog setMessageText(String txt) {

        if (messageText != null) {
            messageText.setText(txt);
        }
        return this;
    }


    /**
     * A call made while the dialog is already showing does nothing.
     */
    @Override
    public void show() {
        if (!isShowing()) {

            super.show();

        }
    }


}
