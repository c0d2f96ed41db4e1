package com.calsalio.ui.sdk;

import android.content.Context;

/**
 * Base of the confirm dialogs (title, one or two messages, cancel and confirm buttons). The buttons
 * report to a {@link ClickListener}; an edit-text dialog passes the typed text to
 * onConfirmClick.
 */
public abstract class BaseDialog extends BaseDialog2 {

    /** Button callbacks. */
    public interface ClickListener {
        void onCancelClick();

        void onConfirmClick(String... values);
    }

    /** The listener set by setClickListener / setCallback. */
    protected ClickListener clickListener;
    /** Same listener as {@link #clickListener}. */
    protected ClickListener callback;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
        this.callback = listener;
    }

    public void setCallback(ClickListener listener) {
        setClickListener(listener);
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public abstract void setTitle(String title);

    public abstract void setTitleGravity(int gravity);

    public abstract void setMessage(String message);

    public abstract void setMessage2(String message);

    public abstract void setCancelText(String text);

    public abstract void setCancelVisibility(int visibility);

    public abstract void setConfirmText(String text);

    public abstract void setConfirmVisibility(int visibility);
}
