/*
 * Singleton that starts a plugin check for a device's H5 page and reports the outcome through
 * RxManage events instead of loading a WebView. loadDevicePage gives
 * H5BasePlugManager.startPlugCheck a callback. onStart shows a loading indicator, finish or
 * failure hides it, a local plugin path is read into an H5DevicePageMessBean and posted, and a
 * newer version opens an update dialog whose confirm button starts the download. Event names end
 * with the product id, so a subscriber receives only the results for the product it listens to.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CustomLoadingDialog;
import com.calsalio.ui.sdk.ProgressLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

/**
 * H5 插件管理
 */

public class H5PlugManager {
    public final static String TAG = HetH5SdkBaseManager.logTagPrefix +H5PlugManager.class.getSimpleName();


    /**
     * Used only when no custom loader is registered with CommonCusLoadingManager; it is cleared in
     * hideLoading once it has been dismissed.
     */
    private ProgressLoadingDialog loadingDialog;
    private CommonDialog updateDialog;


    /**
     * 单例
     */
    private static H5PlugManager instance = null;
    /**
     * Holds what the custom loader returned from showLoading, so that hideLoading can pass the
     * same handle back.
     */
    private CustomLoadingDialog loadingHandle;

    /**
     * Flag that is only stored and returned through isComVersionCheck and setComVersionCheck.
     */
    private boolean comVersionCheck = false;




    /**
     * 获取类的实例
     */
    public static H5PlugManager getInstance() {
        // Creation is checked again under the class lock, so concurrent first calls end up sharing
        // one instance.
        if (instance == null) {
            synchronized (H5PlugManager.class) {
                if (instance == null) {
                    instance = new H5PlugManager();
                }
            }
        }
        return instance;
    }

    private H5PlugManager() {

    }




    /**
     * 显示更新对话框
     */
    private void showNewVersionDialog(final Context context, final JsDeviceVersionBean jsDeviceVersionBeanBean) {
        // Replaces any earlier updateDialog reference; both buttons dismiss the dialog and clear
        // the field, and confirm first starts the download of this version.
        updateDialog = new CommonDialog(context);
        updateDialog.setTitle(context.getString(R.string.common_h5_has_new_version_title));
        String message;
        if (TextUtils.isEmpty(jsDeviceVersionBeanBean.getReleaseNote())) {
            message = context.getString(R.string.common_h5_has_new_version_message);
        } else {
            // A release note is appended on its own line under the standard message.
            message = context.getString(R.string.common_h5_has_new_version_message) + "\n" + jsDeviceVersionBeanBean.getReleaseNote();
        }
        updateDialog.setMessage(message);
        updateDialog.setConfirmText(context.getString(R.string.common_h5_has_new_version_update));

        updateDialog.setClickListener(new BaseDialog.ClickListener() {
            @Override
            public void onCancelClick() {
                if (null != updateDialog) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            }

            @Override
            public void onConfirmClick(String... input) {
                H5BasePlugManager.getInstance().startNewPlugDownload(context, jsDeviceVersionBeanBean);
                if (null != updateDialog) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            }
        });
        updateDialog.show();
    }


    /**
     * 页面加载
     */
    public void loadDevicePage(final Context context, final DeviceBean deviceInfo) {
        final String productId = String.valueOf(deviceInfo.getProductId());
        // Posts the failure event with a resource message and returns without starting a check.
        if (TextUtils.isEmpty(productId)) {
            RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + productId, context.getString(R.string.common_h5_product_null));
            return;
        }
        H5BasePlugManager.getInstance().startPlugCheck(context, deviceInfo, new IH5PlugCallBack() {
            @Override
            public void onStart() {
                Logc.printMessage(TAG + "  onStart");
                String loadingMessage = context.getString(R.string.common_h5_loading_device_page);

                if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {

                    // The cast requires context to be an Activity whenever a custom loader is
                    // registered.
                    loadingHandle = (CustomLoadingDialog) CommonCusLoadingManager.getInstance().getCustomLoading().showLoading((Activity) context, loadingMessage);
                } else {
                    // A dialog already held is not shown again; the field is reset only in
                    // hideLoading.
                    if (null == loadingDialog) {
                        loadingDialog = new ProgressLoadingDialog(context);
                        loadingDialog.setCancelable(true);
                        loadingDialog.showMessage(loadingMessage);
                    }
                }

            }


            @Override
            public void onProgess(int progress) {
                Logc.printTagged(TAG, progress + "");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onH5PlugGetFailed(int code, String msg) {
                Logc.printTaggedError(TAG + " onH5PlugGetFailed", code + msg);
                // The failure event carries the code and message joined with no separator: code
                // 404 and "not found" give "404not found".
                RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + productId, code + msg);
                hideLoading();
            }

            @Override
            public void onH5PlugPath(String path) {
                hideLoading();
                // An empty path posts no event, so subscribers get neither success nor failure
                // from this call.
                if (!TextUtils.isEmpty(path)) {
                    H5DevicePageMessBean h5DevicePageMessBean = H5FileUtils.readPageBean(path);
                    RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + productId, h5DevicePageMessBean);
                }
            }

            @Override
            public void hasNewH5Plug(JsDeviceVersionBean jsDeviceVersionBean) {
                Logc.printTagged(TAG + " hasNewH5Plug", "hasNewH5Plug");
                showNewVersionDialog(context, jsDeviceVersionBean);
            }
        });
    }


    /**
     * 隐藏进度条
     */
    public void hideLoading() {
        // Hides whichever loader onStart used: the custom loader when one is registered, else the
        // progress dialog if it is showing.
        if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
            CommonCusLoadingManager.getInstance().getCustomLoading().hideLoading(loadingHandle);
        } else if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    public boolean isComVersionCheck() {
        return comVersionCheck;
    }

    public void setComVersionCheck(boolean comVersionCheck) {
        this.comVersionCheck = comVersionCheck;
    }

}
