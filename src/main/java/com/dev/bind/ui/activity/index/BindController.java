/*
 * Gives bind screens shared helpers around one activity: showing and hiding a loading indicator,
 * toasts, launching the next screen with a product bean, and reporting bind results to
 * BaseBindActivity. Loading goes through the CommonCusLoadingManager handler when one is
 * registered. Otherwise it uses a ProgressLoadingDialog created on first use and then reused.
 * After a product is chosen, navigation opens either InstructionActivity in scene 1 or
 * WiFiInfoActivity, depending on the guide interceptor's arguments.
 */
package com.dev.bind.ui.activity.index;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dev.bind.ui.activity.InstructionActivity;
import com.dev.bind.ui.activity.WiFiInfoActivity;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.ui.sdk.BaseDialog2;
import com.calsalio.ui.sdk.ProgressLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

public class BindController {
    /**
     * Methods that launch screens, show toasts, show loading or report success return early when
     * this is null.
     */
    protected Activity activity;
    private ProgressLoadingDialog loadingDialog;
    /**
     * Dialog returned by the registered loading handler, kept so hideLoading2 can hand the same
     * one back.
     */
    private BaseDialog2 loadingView;

    public BindController(Activity activity){
        this.activity = activity;
    }

    public void dismissLoading(){
        hideLoading2();
    }

    public void showLoading2(String msg){
        showLoadingMessage(msg);
    }


    public void startActivityWithProduct(Class<?> desActivity, DevProductBean bean) {
        if (activity == null) {
            return;
        }
        Bundle data = new Bundle();
        // The bean is stored under the key "DevProductBean"; a screen reading it must use the same
        // key.
        data.putSerializable("DevProductBean", bean);
        AppTools.startForwardActivity(activity, desActivity, data, false);
    }

    public void showToast(final String msg){
        if (activity == null) return;
        // runOnUiThread lets callers use this from any thread, since the toast is built and shown
        // on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(BindController.this.activity,msg, Toast.LENGTH_SHORT);
                toast.setText(msg);
                toast.show();
            }
        });
    }
    /*
    * 展示loading
    *
    * */
    public void showLoadingMessage(String message) {
        if (activity == null) {
            return;
        }

        // A registered loading handler takes precedence, and each call replaces loadingView with
        // the dialog it returns.
        if (CommonCusLoadingManager.getInstance().getLoadingHandler() != null) {
            loadingView = (BaseDialog2) CommonCusLoadingManager.getInstance().getLoadingHandler().showLoading(activity, message);
        } else {
            if (loadingDialog == null) {
                loadingDialog = new ProgressLoadingDialog(activity);
            }
            // A null or empty message shows the plain dialog; any other text is shown with it.
            if (TextUtils.isEmpty(message))
                loadingDialog.show();
            else
                loadingDialog.showMessage(message);
        }
    }

    /*
     * 隐藏loading
     *
     * */
    public void hideLoading2() {
        if (CommonCusLoadingManager.getInstance().getLoadingHandler() != null) {
            CommonCusLoadingManager.getInstance().getLoadingHandler().hideLoading(loadingView);
        } else {
            if (loadingDialog != null) {
                // Dismissing is skipped while the activity is finishing, so the dialog is not
                // dismissed against a window that is going away.
                if (activity != null && !activity.isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }
    /*
    *
    * 是否需要MAC和IMEI
    * */
    public boolean requiresMacAndImei(DevProductBean devProductBean) {
        if (devProductBean == null) {
            return false;
        }
        // True only when MacAndImeiUtil supports the bind type and the module id is not 0x40; for
        // example, a supported bind type with module id 0x40 returns false.
        return MacAndImeiUtil.isBindTypeSupported(devProductBean.getBindType()) && devProductBean.getModuleId() != 0x40;
    }
    /**
     * 打开说明书，显示模式 1
     */
    public void openInstructionMode1(DevProductBean product) {
        // The static scene must be set before launching, because the new activity is started right
        // after.
        InstructionActivity.scene = 1;
        startActivityWithProduct(InstructionActivity.class, product);
    }

    /**
     * 打开说明书，显示模式 2
     */
    public void openInstructionMode2(DevProductBean product) {
        InstructionActivity.scene = 2;
        startActivityWithProduct(InstructionActivity.class, product);
    }
    public void navigateAfterCheck(DevProductBean product, DevGuideInterceptor interceptor) {
        // 判断联网信息（二次接受输入的Wifi和密码）：
        // 当前产品配网时不需要二次接收输入的Wifi和密码时打开说明书，否则跳转到WiFiInfoActivity配网页面
        if (interceptor != null) {
            DevGuideArgsBean args = interceptor.getArgs();
            // Only an interceptor whose args exist and say no Wi-Fi input is needed skips to the
            // instructions; a null interceptor, null args or args that need input all lead to
            // WiFiInfoActivity.
            if (args != null && !args.isNeedWiFiInputView()) {
                openInstructionMode1(product);
                return;
            }
        }
        startActivityWithProduct(WiFiInfoActivity.class, product);
    }

    public static void reportBindFailed(String failReason) {
        // Static, so it can be called without a controller; it only forwards the reason.
        BaseBindActivity.bindFailed(failReason);
    }

    public void finishIfBindActivity() {
        // Finishes only bind-flow activities; any other host activity is left open.
        if (activity instanceof BaseBindActivity) {
            activity.finish();
        }
    }

    /**
     * 绑定成功
     * Bind successfully
     *
     * @param deviceBean 设备信息
     */
    public void startBindFlow(final DeviceBean deviceBean) {
        // Copied into a local before the null check and the call that uses it.
        Activity currentActivity = activity;
        if (currentActivity == null) {
            return;
        }
        BaseBindActivity.notifyBindSuccess(deviceBean, currentActivity);
    }

}
