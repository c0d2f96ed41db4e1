/*
 * Shows a success layout that closes itself after a delay, 2000 ms by default, and then tells an
 * optional listener. show posts the timed task on a Handler and dismiss removes it, so closing the
 * dialog early cancels the timer and the listener is not called. Touching outside does not close
 * it.
 */
package com.dev.bind.ui.activity.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.dev.bind.ui.R;
import com.calsalio.ui.sdk.BaseDialog2;

public class SuccessDialog extends BaseDialog2 {


    private View contentView;
    private final int defaultDelay = 2000;
    private int dismissDelay;
    private Handler handler;
    private Runnable dismissTask;
    private OnDismissListener dismissListener;

    private void initViews(Context context) {

        dismissDelay = defaultDelay;

        contentView = LayoutInflater.from(context).inflate(R.layout.sucess_dlg_layout, null);

        setContentView(contentView);

        setCanceledOnTouchOutside(false);


    }


    public SuccessDialog setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Removes the pending auto-dismiss so it cannot fire later. Nothing is pending if show was
        // never called, because handler is still null.
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
    }

    @Override
    public void show() {
        super.show();

        if (handler == null) {
            // Created on the first show with the calling thread's Looper, so show must run on a
            // thread that has one, such as the main thread. The task is likewise created once and
            // reused.
            handler = new Handler();
        }
        if (dismissTask == null) {
            dismissTask = new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        SuccessDialog.this.dismiss();
                    }

                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            };
        }

        // Each show posts one more run of the task. removeCallbacks in dismiss clears every
        // pending run of it.
        handler.postDelayed(dismissTask, dismissDelay);
    }


    public SuccessDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
    }

    public SuccessDialog(Context context, int themeResId) {
        super(context, R.style.HetUi_Style_Dialog);
        initViews(context);

    }


    public interface OnDismissListener {
        void onDismiss();
    }
}
