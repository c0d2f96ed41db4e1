/*
 * Shows a loading dialog whose layout image spins while the dialog is visible. Each show builds a
 * fresh endless rotation and attaches it to the image. Dismiss cancels and detaches that rotation
 * before closing, so the rotation field holds an animation only between those two calls.
 */
package com.tortanex.core.ui.loading;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.tortanex.core.R;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonDialog;

public class LoadingDialog extends CommonDialog implements com.calsalio.ui.sdk.CustomLoadingDialog {
    private RotateAnimation rotateAnimation;

    public LoadingDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setContentView(View.inflate(getContext(), R.layout.layout_loading_dialog, null));
    }

    @Override
    public void dismiss() {
        View iv = findViewById(R.id.iv_layout_loading_dialog);
        if (iv == null) {
            super.dismiss();
            return;
        }
        // Cancel, reset and detach the animation, then drop the reference so the next show starts
        // from a new one.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation.reset();
            iv.setAnimation(null);
            rotateAnimation = null;
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        Window win = getWindow();
        if (win != null) {
            win.setDimAmount(0.0f);//设置dialog外阴影
        }
        if (rotateAnimation != null) {
            rotateAnimation.reset();
        }
        View iv = findViewById(R.id.iv_layout_loading_dialog);
        if (iv == null) return;
        // Rotates 0 to 360 degrees about the image's own center, at half its width and half its
        // height; with the 800 ms duration below, that is one full turn every 800 ms at constant
        // speed.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());//设置旋转的插值器
        rotateAnimation.setRepeatMode(Animation.RESTART);//设置动画结束后重新开始
        rotateAnimation.setRepeatCount(Animation.INFINITE);//设置动画重复次数
        rotateAnimation.setDuration(800);
        iv.setAnimation(rotateAnimation);
        Logc.debug("======>>>>>>LoadingDialogDefault, hasStarted: " + rotateAnimation.hasStarted());
        rotateAnimation.start();
    }
}
