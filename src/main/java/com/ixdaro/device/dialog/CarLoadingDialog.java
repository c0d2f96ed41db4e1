/*
 * Shows a loading dialog whose layout holds a Lottie animation, starting the animation once the
 * dialog is shown and pausing it before the dialog goes away.
 */
package com.ixdaro.device.dialog;

import android.content.Context;
import android.view.View;

import com.ixdaro.device.R;
import com.airbnb.lottie.LottieAnimationView;
import com.calsalio.ui.sdk.CommonDialog;

public class CarLoadingDialog extends CommonDialog {

    private LottieAnimationView animationView;

    public CarLoadingDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setContentView(View.inflate(getContext(), R.layout.layout_car_loading_dialog, null));
    }

    @Override
    public void dismiss() {
        // Looked up again on each call instead of being kept from show(); the null check skips the
        // pause if the layout lacks that view.
        animationView = findViewById(R.id.la_layout_car_loading);
        if (animationView != null) {
            animationView.pauseAnimation();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        animationView = findViewById(R.id.la_layout_car_loading);
        if (animationView != null) {
            animationView.playAnimation();
        }
    }
}
