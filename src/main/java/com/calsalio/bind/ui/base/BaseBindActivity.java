/*
 * Shared base for the binding screens. initView wires the top bar back button to closeActivity and
 * makes the status bar transparent. onResume and onPause report page start and end to LogAgent.
 * The isBle, isBleWiFi, isAp and isHyHird checks classify the deviceProduct a subclass selects,
 * returning false while it is null. The class also offers loading dialogs, tips and settings
 * prompts, and on logout it reports the error code as a failure to HetBindUiSdkManager before
 * closing.
 */
package com.calsalio.bind.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.Log.LogAgent;
import com.calsalio.bind.ui.R;
import com.calsalio.ui.sdk.BaseDialog2;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ProgressLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

public abstract class BaseBindActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> {

    /**
     * Event identifiers for the add-device flow, suitable for LogAgent.logEvent.
     */
    public static final String EVENT_SCAN_QRCODE = "AddDevice_ScanQRCode";
    public static final String EVENT_BT_SCAN = "AddDevice_BTScan";
    public static final String EVENT_MANUAL = "AddDevice_Manual";
    public static final String EVENT_HOT_DEVICE = "AddDevice_HotDevice";
    public static final String EVENT_HELP = "AddDevice_Help";
    public static final String EVENT_MANUAL_DEVICE_TYPE = "AddDevice_Manual_DeviceType";
    public static final String EVENT_MANUAL_DEVICE_TYPE_DEVICE = "AddDevice_Manual_DeviceType_Device";
    public static final String EVENT_CHANGE_WIFI = "AddDevice_ChangeWifi";
    public static final String EVENT_INPUT_WIFI_NEXT = "AddDevice_InputWifiNext";
    public static final String EVENT_BIND_ADD_DEVICE = "Bind_AddDevice";
    /**
     * Named string keys shared by subclasses.
     */
    public static final String SCAN_CONFIG = "ScanConfig";
    public static final String DEVICE_PRODUCT_BEAN = "DeviceProductBean";

    protected CommonTopBar topBar;

    /**
     * 选中选备配置对象
     */
    protected DeviceProductBean deviceProduct = null;

    /**
     * Created lazily on the first showLoadingDialog without a custom loader, then reused.
     */
    private ProgressLoadingDialog defaultLoadingDialog;

    /**
     * Handle returned by the registered custom loader, later passed back to it in
     * hideLoadingDialog.
     */
    private BaseDialog2 customLoadingDialog;

    @Override
    public void initView() {
        // The layout may lack a tophead view, so every top-bar helper below checks for null and
        // silently does nothing.
        topBar = (CommonTopBar) findViewById(R.id.tophead);
        if (topBar != null) {
            topBar.setLeftClick(this::onTopBarBackClick);
        }

        // Picks between the two ScreenUtils status-bar routines at API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScreenUtils.initStatusBarColorTransparent1(this,false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this,false);
        }
    }

    /**
     * 隐藏左侧红点
     */
    protected void setLeftInVisible() {
        if (topBar != null) {
            topBar.setLeftRedDot(false);
        }
    }

    /**
     * 设置标题
     */
    protected void setTopTitle(String titleStringId) {
        if (topBar != null) {
            topBar.setTitle(titleStringId);
        }
    }

    /**
     * 设置顶部按钮icon
     */
    protected void setRightIcon(int iconId, View.OnClickListener listener) {
        if (topBar != null) {
            topBar.setRightIcon(iconId, listener);
        }
    }

    /**
     * 设置顶部按钮文本
     */
    protected void setRightText(String textStringId, View.OnClickListener listener) {
        if (topBar != null) {
            topBar.setRightText(textStringId, listener);
        }
    }

    void onTopBarBackClick(View view) {
        closeActivity();
    }

    protected boolean isBle() {
        // True only when a product is selected and its bind type equals 2.
        return deviceProduct != null && deviceProduct.getBindType() == 2;
    }

    protected boolean isBleWiFi() {
        if (deviceProduct != null) {
            // The module-type checks below delegate to the module managers using the product's
            // module id.
            return BleModuleManager.isBleWiFi(deviceProduct.getModuleId());
        }
        return false;
    }

    protected boolean isAp() {
        if (deviceProduct != null) {
            return ApModuleManager.isAp(deviceProduct.getModuleId());
        }
        return false;
    }

    protected boolean isHyHird() {
        if (deviceProduct != null) {
            return ApModuleManager.isHyBird(deviceProduct.getModuleId());
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with pageStart in onResume so each visible period is bracketed.
        LogAgent.pageEnd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageStart(this);
    }

    @Override
    protected void onLoginoutListener(String ercode) {
        super.onLoginoutListener(ercode);
        // The logout error code becomes the exception message delivered to the SDK's failure
        // callback, and the screen closes afterwards.
        HetBindUiSdkManager.getInstance().onFailed(new Exception(ercode));
        closeActivity();
    }

    public void showLoadingDialog(String msg) {
        // A registered custom loader takes priority; its result is cast to BaseDialog2, and
        // mContext must be an Activity for the cast passed to it.
        if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
            customLoadingDialog = (BaseDialog2) CommonCusLoadingManager.getInstance().getCustomLoading().showLoading((Activity) mContext, msg);
        } else {
            // A single default dialog is reused, so repeated calls only update the message.
            if (defaultLoadingDialog == null) {
                defaultLoadingDialog = new ProgressLoadingDialog(mContext);
            }
            defaultLoadingDialog.showMessage(msg);
        }
    }

    public void hideLoadingDialog() {
        // Hides through the same branch showLoadingDialog used, provided the custom loader
        // registration has not changed in between.
        if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
            CommonCusLoadingManager.getInstance().getCustomLoading().hideLoading(customLoadingDialog);
        } else {
            // Dismissing is skipped while the activity is finishing.
            if (defaultLoadingDialog != null && !isFinishing()) {
                defaultLoadingDialog.dismiss();
            }
        }
    }

    public void showTips(String msg) {
        tips(msg);
    }

    public void showSettingsDialog() {
        // Not cancelable, so the user must choose quit, which dismisses the dialog, or settings,
        // which opens this app's system details page.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(com.calsalio.basic.R.string.common_basic_help);
        builder.setMessage(com.calsalio.basic.R.string.common_basic_string_help_text);
        builder.setNegativeButton(com.calsalio.basic.R.string.common_basic_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(com.calsalio.basic.R.string.common_basic_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Same text and buttons as showSettingsDialog, but the caller supplies the positive-button
     * action.
     */
    public void showPermissionDialog(DialogInterface.OnClickListener okClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(com.calsalio.basic.R.string.common_basic_help);
        builder.setMessage(com.calsalio.basic.R.string.common_basic_string_help_text);
        builder.setNegativeButton(com.calsalio.basic.R.string.common_basic_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(com.calsalio.basic.R.string.common_basic_settings, okClick);
        builder.setCancelable(false);
        builder.show();
    }

    public void toAppSettings() {
        // Targets this app's own entry in system settings through a package URI built from
        // getPackageName.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

}
