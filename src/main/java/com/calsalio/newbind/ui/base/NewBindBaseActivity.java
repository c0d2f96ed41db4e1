/*
 * Shared setup for the bind screens. initView pulls the product out of the launching intent, wires
 * the optional top bar's back action and makes the status bar transparent. Subclasses then read
 * currentDevice and the bind-mode checks. toNextActivityExtra and onReadMe pass the same product
 * on under the same extra key, so the next screen's initView finds it again. Subclasses must call
 * super.initView before they touch topBar or currentDevice.
 */
package com.calsalio.newbind.ui.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.HetNewBindSdkManager;
import com.calsalio.newbind.ui.R;
import com.calsalio.ui.sdk.CommonTopBar;

/**
 * Base of the new bind screens: optional top bar, the product being bound (read from the
 * "DeviceProductBean" extra), checks of its bind mode and hand-over to the next screen.
 */
public abstract class NewBindBaseActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> {

    /**
     * Intent extra key of the product being bound, shared with the bind UI screens.
     */
    public static final String DEVICE_PRODUCT_BEAN = "DeviceProductBean";

    /**
     * Opened by onReadMe; looked up by name like the other bind UI screens this module reaches.
     */
    private static final String README_ACTIVITY = "com.calsalio.bind.ui.ui.DeviceReadmeActivity";

    /**
     * Null when the layout has no R.id.tophead; setTopTitle and setRightText then do nothing.
     */
    protected CommonTopBar topBar;

    /**
     * Product handed over by the previous screen; null when the screen was opened without one.
     */
    protected DeviceProductBean currentDevice = null;

    @Override
    public void initView() {
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        // The instanceof test comes first, so a missing extra, a null value or an object of
        // another type all leave currentDevice null instead of throwing ClassCastException.
        if (extras != null && extras.getSerializable(DEVICE_PRODUCT_BEAN) instanceof DeviceProductBean) {
            currentDevice = (DeviceProductBean) extras.getSerializable(DEVICE_PRODUCT_BEAN);
        }
        topBar = (CommonTopBar) findViewById(R.id.tophead);
        if (topBar != null) {
            // Layouts without R.id.tophead (the radar screen) draw their own back button.
            topBar.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        }
        // API 23 (M) and later take the variant ending in 1; older releases take the other call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScreenUtils.initStatusBarColorTransparent1(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }
    }

    protected void setTopTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    protected void setRightText(String text, View.OnClickListener listener) {
        if (topBar != null) {
            topBar.setRightText(text, listener);
        }
    }

    /**
     * Bind type 2 marks a BLE product; every mode check is false while no product is set.
     */
    protected boolean isBle() {
        return currentDevice != null && currentDevice.getBindType() == 2;
    }

    protected boolean isBleWiFi() {
        // The other three checks ask the module managers about the product's module id, not its
        // bind type, so their results do not depend on isBle.
        return currentDevice != null && BleModuleManager.isBleWiFi(currentDevice.getModuleId());
    }

    protected boolean isAp() {
        return currentDevice != null && ApModuleManager.isAp(currentDevice.getModuleId());
    }

    protected boolean isHyHird() {
        return currentDevice != null && ApModuleManager.isHyBird(currentDevice.getModuleId());
    }

    /**
     * Starts target with the product under the "DeviceProductBean" key.
     */
    protected void toNextActivityExtra(DeviceProductBean device, Class<?> target) {
        // The current screen stays open; a caller that should leave the back stack closes itself,
        // as BindGuideActivity does right after this call.
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_PRODUCT_BEAN, device);
        Intent intent = new Intent(this, target);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens the bind help page, passing the current product along.
     */
    protected void onReadMe() {
        try {
            // Resolved by name at run time, so this module builds without the help screen; when it
            // is absent the exception is only logged and nothing opens.
            Class<?> readme = Class.forName(README_ACTIVITY);
            Bundle bundle = new Bundle();
            // Without a product the help page receives an empty bundle.
            if (currentDevice != null) {
                bundle.putSerializable(DEVICE_PRODUCT_BEAN, currentDevice);
            }
            jumpToTarget(readme, bundle);
        } catch (ClassNotFoundException e) {
            Logc.log("bind help page not present: " + e.getMessage());
        }
    }

    /**
     * After a logout the bind flow fails with the error code and the screen closes.
     */
    @Override
    protected void onLoginoutListener(String ercode) {
        // Base handling runs first; the failure report is wrapped in try so closeActivity still
        // runs when the manager throws.
        super.onLoginoutListener(ercode);
        try {
            HetNewBindSdkManager.getInstance().onFailed(new Exception(ercode));
        } catch (Exception e) {
            Logc.log("bind failure not delivered: " + e.getMessage());
        }
        closeActivity();
    }
}
