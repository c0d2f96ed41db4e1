/*
 * Failure screen of the bind flow, showing a message with retry and help buttons whose clicks go
 * to the BindingCallback given at construction. initView looks up the text and buttons in the
 * inflated layout.
 */
package com.calsalio.newbind.ui.bindviews;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.view.scan.ApBaseView;

public class FailView extends ApBaseView implements View.OnClickListener {
    private Button retryButton;
    private Button helpButton;
    private TextView failedText;
    /**
     * May be null; button clicks then do nothing.
     */
    private BindingCallback listener;

    public FailView(Activity activity,BindingCallback listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Keeps the current message when the text is empty or null, or when the text view has not been
     * found yet; the text is logged either way.
     */
    public void setFailedText(String text) {
        if(failedText!=null&&!TextUtils.isEmpty(text)){
            failedText.setText(text);
        }
        Logc.verbose("uu== ########################## setFailedText :" + text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bind_failed_view;
    }

    @Override
    public void initView(Context context) {
        failedText = (TextView) (view.findViewById(R.id.bind_failed_text));
        retryButton = (Button) (view.findViewById(R.id.re_bind));
        retryButton.setOnClickListener(this);
        helpButton = (Button) (view.findViewById(R.id.bind_help));
        helpButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by view id, so retry and help need distinct ids in the layout.
        if (view.getId() == retryButton.getId()) {
            if(this.listener!=null){
                this.listener.onRetryClick();
            }
        } else if (view.getId() == helpButton.getId()) {
            if(this.listener!=null){
                this.listener.onHelpClick();
            }
        }
    }

    /**
     * Implemented by the screen hosting this view to act on the two buttons.
     */
    public interface BindingCallback {
        void onRetryClick();
        void onHelpClick();
    }
}
