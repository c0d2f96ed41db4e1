package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog with a spinner and a message, the kind a registered custom loading returns.
 */
public class CustomLoadingDialog extends BaseDialog2 {

    private final TextView messageView;

    public CustomLoadingDialog(Context context) {
        this(context, 0);
    }

    public CustomLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void showMessage(CharSequence message) {
        setMessage(message);
        show();
    }
}
