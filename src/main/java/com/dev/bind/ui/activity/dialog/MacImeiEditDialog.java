/*
 * Shows a dialog with one text field and a confirm button, and hands the typed text to a caller's
 * listener on confirm. The constructor inflates the layout and binds the views, so
 * setOnConfirmListener can be chained right after construction.
 */
package com.dev.bind.ui.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.calsalio.ui.sdk.BaseDialog2;
import com.calsalio.ui.sdk.CommonEditText;

public class MacImeiEditDialog extends BaseDialog2 {


    private View rootView;
    private CommonEditText editText;
    private TextView confirmButton;


    private void initViews(Context context) {

        rootView = LayoutInflater.from(context).inflate(R.layout.mac_imei_edit_dlg, null);
        editText = rootView.findViewById(R.id.common_dialog_edit_text);
        confirmButton = rootView.findViewById(R.id.tv_common_dialog_confirm);


        setContentView(rootView);
    }


    /**
     * Replaces any earlier click handler on the confirm button. Every confirm tap closes the
     * dialog, even when no listener was given, and the text is passed exactly as typed, including
     * an empty string.
     */
    public MacImeiEditDialog setOnConfirmListener(final OnConfirmListener listener) {

        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && editText != null) {
                        String mac = editText.getText().toString();
                        listener.onConfirm(mac);
                    }

                    MacImeiEditDialog.this.dismiss();
                }
            });
        }

        return this;
    }


    public MacImeiEditDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
    }

    public MacImeiEditDialog(Context context, int themeResId) {
        super(context, R.style.HetUi_Style_Dialog);
        initViews(context);

    }


    public interface OnConfirmListener {
        void onConfirm(String content);
    }
}
