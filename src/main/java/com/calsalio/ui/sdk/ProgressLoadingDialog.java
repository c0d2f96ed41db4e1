/*
 * Centered loading dialog that plays a frame animation in its image view above a message line.
 * init caches the view's AnimationDrawable; show starts it and centers the window before
 * displaying, and dismiss stops it first. showMessage and showMessageWithImage set the text, the
 * latter also swapping the frames, and then call show. The dialog is not cancelable, so it closes
 * only through dismiss.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 普通的加载中样式：转圈圈    调用时：new ProgressLoadingDialog(context)
 */
public class ProgressLoadingDialog extends BaseDialog2 {

    private Context context;
    private View contentView;
    private ImageView animationView;
    private AnimationDrawable animation;
    private TextView messageView;

    public ProgressLoadingDialog(Context context) {
        this(context, R.style.HetUi_DialogFadeIn);
    }

    public ProgressLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.commonprogress_loading_view, null);

        contentView = view.findViewById(R.id.contentView);
        animationView = (ImageView) view.findViewById(R.id.loading_animation);

        // The layout's image must be an AnimationDrawable or this cast throws during construction.
        animation = (AnimationDrawable) animationView.getDrawable();

        messageView = (TextView) view.findViewById(R.id.process_loading_view_text);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        setContentView(view, lp);
        setCancelable(false);
    }

    public void setContentBackground(int resId) {
        contentView.setBackgroundResource(resId);
    }

    /**
     * set message color
     * @param color text color
     */
    public void setMessageColor(int color) {
        messageView.setTextColor(color);
    }
    /**
     * show dialog with message
     * @param msg 对话框中显示的msg
     */
    public void showMessage(String msg) {
        // Null or empty text falls back to the cb_loading string.
        messageView.setText(TextUtils.isEmpty(msg) ? context.getResources().getString(R.string.cb_loading) : msg);
        show();
    }

    @Override
    public void dismiss() {
        stopAnimation();
        super.dismiss();
    }

    /**
     * 改变动画样式
     * @param msg 对话框中显示的msg
     * @param animatorRes 设置播放的图片资源
     */
    public void showMessageWithImage(String msg, int animatorRes) {
        messageView.setText(TextUtils.isEmpty(msg) ? context.getResources().getString(R.string.cb_loading) : msg);
        animationView.setImageResource(animatorRes);
        // The drawable is read again after the image swap, so start and stop act on the new
        // frames. If it is not an AnimationDrawable, the exception is printed and the previous
        // animation object is kept.
        try {
            animation = (AnimationDrawable) animationView.getDrawable();
        }catch (Exception e){
            e.printStackTrace();
        }

        show();
    }

    @Override
    public void show() {
        startAnimation();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        super.show();
    }

    private void startAnimation() {
        // The isRunning checks make repeated show or dismiss calls harmless: start is skipped
        // while running and stop while stopped.
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }

    private void stopAnimation() {
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }
}
