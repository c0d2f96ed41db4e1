/*
 * Singleton that checks a device's H5 plugin and loads its local index.html into the WebView of a
 * given H5BridgeManager. loadDevicePage gives H5BasePlugManager.startPlugCheck a callback. onStart
 * shows a loading indicator unless enableLoading is false, and finish or failure hides it. Failure
 * also shows a toast, a found path is turned into a file URL and loaded, and a newer version opens
 * an update dialog whose confirm button starts the download. The loading dialog, its handle and
 * the update dialog are instance fields shared by every call on the singleton.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.h5.sdk.manager.H5BridgeManager;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CustomLoadingDialog;
import com.calsalio.ui.sdk.ProgressLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

import java.io.File;

/**
 * H5 url加载插件管理
 * 设备插件检测 下载 更新管理
 */

public class H5UrlPathManager {
    public final static String TAG = HetH5SdkBaseManager.logTagPrefix + H5UrlPathManager.class.getSimpleName();


    /**
     * 单例
     */
    private static H5UrlPathManager instance = null;


    /**
     * 进度条
     */
    private ProgressLoadingDialog loadingDialog;

    /**
     * 是否显示加载自定义进度条
     *
     */
    public static boolean enableLoading = true;


    /**
     * 升级对话框
     */
    private CommonDialog updateDialog;
    /**
     * Holds the object returned by the custom loader so hideLoading can hide that same indicator.
     */
    private CustomLoadingDialog loadingHandle;


    /**
     * 获取类的实例
     */
    public static H5UrlPathManager getInstance() {
        if (instance == null) {
            synchronized (H5UrlPathManager.class) {
                instance = new H5UrlPathManager();
            }
        }
        return instance;
    }


    /**
     * 显示更新对话框
     */
    private void showUpdateDialog(final Context context, final JsDeviceVersionBean jsDeviceVersionBeanBean) {
        // Touching outside does not close it; cancel dismisses it, and confirm starts the download
        // of this version and then dismisses it, both clearing updateDialog.
        updateDialog = new CommonDialog(context);
        updateDialog.setTitle(context.getString(R.string.common_h5_has_new_version_title));
        String message;
        if (TextUtils.isEmpty(jsDeviceVersionBeanBean.getReleaseNote())) {
            message = context.getString(R.string.common_h5_has_new_version_message);
        } else {
            message = context.getString(R.string.common_h5_has_new_version_message) + "\n" + jsDeviceVersionBeanBean.getReleaseNote();
        }
        updateDialog.setMessage(message);
        updateDialog.setConfirmText(context.getString(R.string.common_h5_has_new_version_update));

        // 点击窗口外不允许关闭对话框
        updateDialog.setCanceledOnTouchOutside(false);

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
     * 显示更新对话框
     */
    private void showUpdateDialogAlt(final Context context, final JsDeviceVersionBean jsDeviceVersionBeanBean) {
        // Builds the same dialog as showUpdateDialog; hasNewH5Plug opens this one.
        updateDialog = new CommonDialog(context);
        updateDialog.setTitle(context.getString(R.string.common_h5_has_new_version_title));
        String message;
        if (TextUtils.isEmpty(jsDeviceVersionBeanBean.getReleaseNote())) {
            message = context.getString(R.string.common_h5_has_new_version_message);
        } else {
            message = context.getString(R.string.common_h5_has_new_version_message) + "\n" + jsDeviceVersionBeanBean.getReleaseNote();
        }
        updateDialog.setMessage(message);
        updateDialog.setConfirmText(context.getString(R.string.common_h5_has_new_version_update));

        // 点击窗口外不允许关闭对话框
        updateDialog.setCanceledOnTouchOutside(false);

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
     * enableLoading 加载进度条
     */
    public void loadDevicePage(final Context context, final DeviceBean deviceInfo, final H5BridgeManager h5BridgeManager) {

        H5BasePlugManager.getInstance().startPlugCheck(context, deviceInfo, new IH5PlugCallBack() {
            @Override
            public void onStart() {
                Logc.printMessage(TAG + "  onStart");

                // 默认有进度条，有些页面不需要进度条
                if (!enableLoading) return;

                String loadingMessage = context.getString(R.string.common_h5_loading_device_page);

                if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {

                    // The cast requires context to be an Activity whenever a custom loader is
                    // registered.
                    loadingHandle = (CustomLoadingDialog) CommonCusLoadingManager.getInstance().getCustomLoading().showLoading((Activity) context, loadingMessage);
                } else {
                    // A dialog already held is not shown again; hideLoading clears the field after
                    // dismissing it.
                    if (null == loadingDialog) {
                        loadingDialog = new ProgressLoadingDialog(context);
                        loadingDialog.setCancelable(true);
                        loadingDialog.showMessage(loadingMessage);
                    }
                }

            }

            @Override
            public void onProgess(int progress) {
                Logc.printTagged(TAG + "  onProgess", progress + "");
            }

            @Override
            public void onFinish() {
                Logc.printMessage(TAG + "  omFinish");

                hideLoading();
            }

            @Override
            public void onH5PlugGetFailed(int code, String msg) {
                Logc.printTagged(TAG + " onH5PlugGetFailed", code + msg);

                hideLoading();
                // The user sees a fixed resource string; code and msg go only to the log.
                CommonToast.showToast(context, context.getString(R.string.common_h5_get_page_failed));

            }

            @Override
            public void onH5PlugPath(String path) {
                Logc.printTagged(TAG + " onH5PlugPath", path);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    String url = Uri.fromFile(file).toString();
                    if (!TextUtils.isEmpty(url)) {
                        if (!url.contains("/index.html")) {
                            url = url + "/index.html";
                        }

                        // A WebView with back history is reloaded instead, so the computed url is
                        // loaded only when there is no history; h5BridgeManager must be non-null
                        // here.
                        if (h5BridgeManager.getWebView() != null && h5BridgeManager.getWebView().canGoBack()) {
                            h5BridgeManager.getWebView().reload();
                        } else {
                            h5BridgeManager.loadUrl(url, true);
                        }
                    }
                }

            }

            @Override
            public void hasNewH5Plug(JsDeviceVersionBean jsDeviceVersionBean) {
                Logc.printTagged(TAG + " hasNewH5Plug", "hasNewH5Plug");
                showUpdateDialogAlt(context, jsDeviceVersionBean);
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

}
