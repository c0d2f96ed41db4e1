/*
 * Placeholder built in code as a centred vertical column of icon, message and retry button. Every
 * show and on method funnels into display, which sets the icon and text, decides whether the
 * button shows, and makes the whole view visible. The on and show variants for empty and
 * no-network states are aliases. A retry tap calls the listener set through
 * setNullDataViewListener.
 */
package com.calsalio.ui.sdk.nulldataview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Default placeholder: an icon, a message and, after an error or without network, a retry button
 * that calls {@link NullDataViewListener#refreshData()}. Built in code.
 */
public class CommonNullDataView extends LinearLayout implements NullDataView {

    private final ImageView iconView;
    private final TextView messageView;
    private final Button retryButton;
    private NullDataViewListener listener;

    public CommonNullDataView(Context context) {
        this(context, null);
    }

    public CommonNullDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        // Half of the 16dp padding above and below the message separates it from the icon and the
        // button.
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        retryButton = new Button(context);
        // The label is the platform's OK string; use getRetryButton to change it.
        retryButton.setText(android.R.string.ok);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards taps when no listener is set, although display already hides the button
                // in that case.
                if (listener != null) {
                    listener.refreshData();
                }
            }
        });
        addView(iconView);
        addView(messageView);
        addView(retryButton);
        retryButton.setVisibility(GONE);
    }

    public void setNullDataViewListener(NullDataViewListener listener) {
        this.listener = listener;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public Button getRetryButton() {
        return retryButton;
    }

    private void display(int icon, String message, boolean retry) {
        iconView.setImageResource(icon);
        messageView.setText(message);
        // The button needs both a retry state and a listener; a listener set after display does
        // not show the button until the next display call.
        retryButton.setVisibility(retry && listener != null ? VISIBLE : GONE);
        // No method here hides the view again, so callers set its visibility themselves when data
        // arrives.
        setVisibility(VISIBLE);
    }

    @Override
    public void onError(String message) {
        display(android.R.drawable.ic_dialog_alert, message, true);
    }

    @Override
    public void showNoNetwork(String message) {
        display(android.R.drawable.stat_notify_error, message, true);
    }

    @Override
    public void showNoRecord(String message) {
        // Empty results never show the retry button, even with a listener set.
        display(android.R.drawable.ic_menu_info_details, message, false);
    }

    @Override
    public void onEmpty(String message) {
        showNoRecord(message);
    }

    @Override
    public void onNoNetwork(String message) {
        showNoNetwork(message);
    }

    @Override
    public void showEmpty(String message) {
        showNoRecord(message);
    }
}
