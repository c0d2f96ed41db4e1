/*
 * Transparent, cancelable loading dialog that shows a frame animation and a message. The
 * constructor sets the content layout, takes the animation drawable from the image view and sizes
 * the window to the screen width minus 44 pixels. showProgressDialog starts the animation, sets
 * the text and shows the dialog. hideProgressDialog only stops the animation and leaves dismissal
 * to the caller.
 */
package com.calsalio.basic.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.basic.net.R;

public class HeTCustomNetWorkProgressDialog extends Dialog {

    private Context context;
    private AnimationDrawable mAnimation;

    private ImageView mImageView;
    private TextView mLoadingTv;

    public HeTCustomNetWorkProgressDialog(Context context) {
        this(context, android.R.color.transparent);
    }

    public HeTCustomNetWorkProgressDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        // Kept for getActivity and string lookup; it must be an Activity, since init casts it
        // through getActivity.
        this.context = context;

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(R.layout.hetbasic_app_progress_dialog);

        mLoadingTv = (TextView) findViewById(R.id.process_loading_view_text);
        mImageView = (ImageView) findViewById(R.id.loading_animation);

        // The image's drawable must be an AnimationDrawable, otherwise this cast throws.
        mAnimation = (AnimationDrawable) mImageView.getDrawable();



        //取得设备信息
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The value is in pixels, not dp: a 1080-pixel-wide display gives a 1036-pixel window.
        lp.width = width - 44;
        window.setAttributes(lp);

        setCancelable(true);
    }

    public Activity getActivity() {
        return (Activity) context;
    }

    private void startAnimation() {
        if (mAnimation != null && !mAnimation.isRunning()) {
            mAnimation.start();
        }
    }

    private void stopAnimation() {
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.stop();
        }
    }

    private void setContent(String text) {
        // Null or empty text falls back to the default loading string.
        mLoadingTv.setText(TextUtils.isEmpty(text) ? context.getResources().getString(R.string.common_basic_is_loading) : text);
    }

    public void hideProgressDialog() {
        stopAnimation();
    }

    public void showProgressDialog(String text) {
        startAnimation();
        setContent(text);
        show();
    }


}
