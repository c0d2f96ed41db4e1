/*
 * A JavaScript bridge for H5 pages that adds four things to the shared H5NativeBridge: closing the
 * page, requesting camera and storage permissions, scanning a QR code and opening share UI. Each
 * call carries success and fail callback ids from the page. The result goes back through
 * sendDataCallBackToH5, tagged "success" or "error". The two share overloads hand work to two
 * separately held handlers, and the setters can replace either one. UI work is posted to the
 * activity's main thread, and every method does nothing useful without an activity.
 */
package com.calsalio.agriculture.bridge;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tortanex.core.permission.PermissionRequester;
import com.calsalio.agriculture.page.H5UiLauncher;
import com.calsalio.agriculture.qrcode.CodeBean;
import com.calsalio.agriculture.qrcode.ScanUrlActivity;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.biz.H5NativeBridge;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import java.io.Serializable;

public class PermissionH5NativeBridge extends H5NativeBridge implements Serializable {
    public static final String INTERFACE_NAME = "bindJavaScript";
    private H5UiLauncher mShareBridgeInterface;
    /**
     * Status strings passed as the first argument of sendDataCallBackToH5 to mark a callback as
     * succeeded or failed.
     */
    private static final String SUCCESS_CALLBACK = "success";
    private static final String ERROR_CALLBACK = "error";
    /**
     * Kept apart from the superclass copy so the boolean showShareActionSheet overload uses
     * whatever handler was set most recently.
     */
    private IH5BridgeInterface ih5BridgeInterface;
    /**
     * The same interface goes to the superclass and to ih5BridgeInterface, but the setter below
     * updates only this class's field.
     */
    public PermissionH5NativeBridge(IH5BridgeInterface mH5BridgeInterface, H5UiLauncher mShareBridgeInterface, Activity activity, WebView webView) {
        super(mH5BridgeInterface, activity, webView);
        this.ih5BridgeInterface = mH5BridgeInterface;
        this.mShareBridgeInterface = mShareBridgeInterface;
    }

    @JavascriptInterface
    public void closePage(final String successCallbackId, final String failCallbackId) {
        // With no activity the page is told through the fail callback and nothing is closed.
        if (activity == null) {
            sendDataCallBackToH5(ERROR_CALLBACK, "activity is null", failCallbackId);
            return;
        }
        // finish() is requested before the success callback is sent, so the message reaches the
        // page while it is closing.
        activity.finish();
        sendDataCallBackToH5(SUCCESS_CALLBACK, "close page success", successCallbackId);
    }

    @Override
    @JavascriptInterface
    public void h5GetDataFromNative(String reqRouter, String sucessCallbackId, String failCallbackId) {
        // The superclass handles its own routes first. The branches below add two routes, and any
        // other router string gets only the superclass handling.
        super.h5GetDataFromNative(reqRouter, sucessCallbackId, failCallbackId);
        if (TextUtils.equals("het://h5get/common/reqCameraPermission", reqRouter)) {
            // Camera and both storage permissions are asked for in one request. The single boolean
            // it emits picks the success or the fail callback, each sent with an empty payload.
            PermissionRequester.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            Logc.info("申请相机权限和存储成功");
                            sendDataCallBackToH5(SUCCESS_CALLBACK, "", sucessCallbackId);
                        } else {
                            Logc.info("申请相机权限和存储失败");
                            sendDataCallBackToH5(ERROR_CALLBACK, "", failCallbackId);
                        }
                    }, throwable -> {
                        // A failure in the permission stream itself is logged and reported as
                        // "error" to the fail callback.
                        Logc.error(Logc.throwableMessage(throwable, "申请相机权限和存储失败"));
                        sendDataCallBackToH5(ERROR_CALLBACK, "error", failCallbackId);
                    });
        } else if (TextUtils.equals("het://h5get/common/getTracingQrCode",reqRouter)){
            // The scanned text is wrapped in a CodeBean and serialized with GsonUtil before it is
            // sent. Only the success callback is wired on this route.
            ScanUrlActivity.startScan(activity, qrCode ->
                    sendDataCallBackToH5(SUCCESS_CALLBACK, GsonUtil.getInstance().toJson(new CodeBean(qrCode)), sucessCallbackId));
        }
    }

    @Override
    public void setIh5BridgeInterface(IH5BridgeInterface ih5BridgeInterface) {
        this.ih5BridgeInterface = ih5BridgeInterface;
    }

    /**
     * Replaces the launcher used by the String-image showShareActionSheet overload.
     */
    public void setShareBridgeInterface(H5UiLauncher mShareBridgeInterface) {
        this.mShareBridgeInterface = mShareBridgeInterface;
    }

    @Override
    @JavascriptInterface
    public void showShareActionSheet(final String title, final String content,
                                     final boolean images, final String targetUrl, final String successCallbackId, final String failCallbackId, final String completeCallbackId) {

        // When there is no activity or no handler the call is skipped and no callback reaches the
        // page.
        if (activity != null) {
            // The share sheet is UI work, so it is posted to the main thread whatever thread the
            // JavaScript call arrives on.
            activity.runOnUiThread(() -> {
                if (ih5BridgeInterface != null) {
                    ih5BridgeInterface.showShareActionSheet(title, content, images, targetUrl, new IH5UiCallBack() {
                        @Override
                        public void onSucess(String sucessResult) {
                            Logc.info(sucessResult);
                            sendDataCallBackToH5(SUCCESS_CALLBACK, sucessResult, successCallbackId);
                        }

                        @Override
                        public void onFailed(String failResult) {
                            sendDataCallBackToH5(ERROR_CALLBACK, "", failCallbackId);
                        }

                        @Override
                        public void onComplete(String completeResult) {
                        }
                    });
                }
            });
        }
    }

    /**
     * Overload that takes an image URL string. It does not show the share sheet. It opens an H5
     * page through H5UiLauncher with the same four values and reports success or failure in the
     * same way.
     */
    @JavascriptInterface
    public void showShareActionSheet(final String title, final String content,
                                     final String imagesUrl, final String mShareUrl, final String successCallbackId, final String failCallbackId, final String completeCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (mShareBridgeInterface != null) {
                    mShareBridgeInterface.openH5Page(title,
                            content,
                            imagesUrl,
                            mShareUrl,
                            new IH5UiCallBack() {
                                @Override
                                public void onSucess(String sucessResult) {
                                    Logc.info(sucessResult);
                                    sendDataCallBackToH5(SUCCESS_CALLBACK, sucessResult, successCallbackId);
                                }

                                @Override
                                public void onFailed(String failResult) {
                                    sendDataCallBackToH5(ERROR_CALLBACK, "", failCallbackId);
                                }

                                @Override
                                public void onComplete(String completeResult) {
                                }
                            });
                }
            });
        }
    }

}
