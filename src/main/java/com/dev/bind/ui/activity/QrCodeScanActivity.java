/*
 * A QR scanner screen built on CaptureActivity and configured through static fields. The static
 * start methods set those fields just before launching the activity, so the most recent launch
 * decides the settings for whichever instance runs. Each start, through onStart, checks the camera
 * by opening and releasing it, reports failures to errorCallback, and on MIUI offers a dialog
 * leading to permission settings. onScanResult passes each code to the listener, offers a rescan
 * dialog when the listener rejects it, stores the code as the activity result, and decides whether
 * to close. In listener-success mode, initUI switches the capture helper to continuous scanning
 * through reflection.
 */
package com.dev.bind.ui.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.qr.OnQrScanListener;
import com.dev.bind.ui.activity.qr.QrScanErrorListener;
import com.calsalio.bind.ui.utils.MiuiUtils;
import com.calsalio.log.Logc;
import com.calsalio.qrcodelib.CaptureActivity;
import com.calsalio.qrcodelib.CaptureHelper;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.lang.reflect.Field;

public class QrCodeScanActivity extends CaptureActivity {

    /**
     * Set only by startScanAll from its zxing argument; false by default.
     */
    public static boolean isZxing = false;//是否ZXING扫码
    /**
     * Auto-finish flag, default true; startScanOnce and startScanWithFinish can override it.
     */
    protected static boolean isScanOverAndFinish = true;
    protected static OnQrScanListener qrResultListener;
    protected static QrScanErrorListener errorCallback;
    protected static int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * When true, the page closes only after the listener accepts a code, and initUI enables
     * continuous scanning.
     */
    protected static boolean finishOnlyOnListenerSuccess = false;
    /**
     * Built once on first use. Later showRescanDialog calls reuse it with its first title, message
     * and callback.
     */
    CommonDialog rescanDialog;

    /**
     * Every overload ends in startScanAll. The defaults are the back camera, no error listener,
     * auto-finish on, zxing off and listener-success mode off.
     */
    public static void startScan(Context context, OnQrScanListener listen) {
        startScanWithCamera(context, listen, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static void startScanWithCamera(Context context, OnQrScanListener listen, int camera) {
        startScanWithError(context, listen, null, camera);
    }

    public static void startScanWithFinish(Context context, OnQrScanListener listen, int camera, boolean isFinish) {
        startScanWithOptions(context, listen, null, camera, isFinish);
    }

    public static void startScanWithError(Context context, OnQrScanListener listen, QrScanErrorListener errorListener, int camera) {
        startScanWithOptions(context, listen, errorListener, camera, true);
    }

    /**
     * @param isFinish      扫码结束后自动finish
     */
    public static void startScanWithOptions(Context context, OnQrScanListener listen, QrScanErrorListener errorListener, int camera, boolean isFinish) {
        startScanZxingOption(context, listen, errorListener, camera, isFinish, false);
    }

    public static void startScanZxingOption(Context context, OnQrScanListener listen, QrScanErrorListener errorListener, int camera, boolean isFinish, boolean zxing) {
        startScanAll(context, listen, errorListener, camera, isFinish, zxing, false);
    }

    /**
     * The static fields are written before startActivity, so the new instance reads the values
     * from this call.
     */
    public static void startScanAll(Context context, OnQrScanListener listen, QrScanErrorListener errorListener, int camera, boolean isFinish, boolean zxing,
                                    boolean finishOnListenerSuccess) {

        isZxing = zxing;
        qrResultListener = listen;
        isScanOverAndFinish = isFinish;
        errorCallback = errorListener;
        Intent intent = new Intent(context, QrCodeScanActivity.class);
        cameraId = camera;
        finishOnlyOnListenerSuccess = finishOnListenerSuccess;
        context.startActivity(intent);
    }

    /**
     * @param finish 扫码结束后是否关闭页面
     */
    public static void startScanOnce(Context context, OnQrScanListener listen, boolean finish) {
        startScanWithFinish(context, listen, Camera.CameraInfo.CAMERA_FACING_BACK, finish);
    }

    /**
     * @param finish 扫码结束后是否关闭页面
     */
    public static void startZxingScan(Context context, OnQrScanListener listen, boolean finish, boolean zxing) {
        startScanZxingOption(context, listen, null, Camera.CameraInfo.CAMERA_FACING_BACK, finish, zxing);
    }

    /**
     * Returns whether the camera could be opened. Any camera it opens is released before
     * returning, so this is only a check.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean openCamera() {
        Camera camera = null;
        boolean openedCamera = true;
        try {
            // Any id other than back or -1 opens a front-facing camera; with several front cameras
            // each is opened in turn and the previous one is released before the next opens.
            if (cameraId != Camera.CameraInfo.CAMERA_FACING_BACK
                    && cameraId != -1) {
                openedCamera = true;
                int cameraCount = 0;
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                cameraCount = Camera.getNumberOfCameras();
                for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                    Camera.getCameraInfo(camIdx, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        try {
                            if (null != camera) {
                                camera.release();
                                camera = null;
                            }
                            camera = Camera.open(camIdx);
                        } catch (RuntimeException e) {
                            if (null != errorCallback) {
                                errorCallback.onError(e);
                            }
                            // The loop goes on after a failure, and a later successful open does
                            // not reset the flag to true.
                            openedCamera = false;
                        }
                    }
                }
            } else {
                camera = Camera.open();
            }
            // If no front camera was found, camera is still null here, so this call throws into
            // the catch below and the result is false.
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            // The settings dialog is shown only on MIUI; on every system the error is still
            // reported and false is returned.
            if (MiuiUtils.isMiui()) {
                // MIUI系统弹出权限设置引导对话框
                showPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 跳到权限设置界面
                        MiuiUtils.openPermissionSettings(QrCodeScanActivity.this);

                    }
                });
            }
            if (null != errorCallback) {
                errorCallback.onError(e);
            }
            openedCamera = false;
        }
        // Releases the camera so it is free for the capture view.
        if (null != camera) {
            camera.release();
        }
        return openedCamera;
    }

    /**
     * Cancel closes the page. Confirm calls onStart again, which repeats the camera check, except
     * in listener-success mode, where confirm does nothing more.
     */
    protected void showRescanPrompt() {
        showRescanDialog(getString(R.string.re_scan_title), getString(R.string.re_qr_scan_msg), new BaseDialog.ClickListener() {
            @Override
            public void onCancelClick() {
                closeActivity();
            }

            @Override
            public void onConfirmClick(String... inputs) {
                if (!finishOnlyOnListenerSuccess) {
                    onStart();
                }
            }
        });

    }

    protected void showRescanDialog(String title, String message, BaseDialog.ClickListener callback) {
        if (rescanDialog == null) {
            rescanDialog = new CommonDialog.Builder(this).dialogType(CommonDialog.DialogType.TitleWithMes).messageGravity(Gravity.CENTER)
                    .title(title).cancelText(getString(R.string.cancel)).confirmText(getString(R.string.re_scan_qr))
                    .clickListener(callback).message(message).create();
        }
        // Not shown once the page is finishing.
        if (!isFinishing()) {
            rescanDialog.show();
        }
    }

    @Override
    public boolean onScanResult(String qrcode) {
        Logc.logEW("qrcode:" + qrcode + ", finishOnlyOnListenerSuccess=" + finishOnlyOnListenerSuccess);
        // Results that arrive while the rescan dialog is open are dropped, without reaching the
        // listener or the superclass.
        if (rescanDialog != null && rescanDialog.isShowing()) {
            return false;
        }
        // With no listener, every scanned code counts as a success.
        boolean isSucess = true;
        if (qrResultListener != null) {
            isSucess = qrResultListener.onQrResult(qrcode);
            //扫码失败提示重新扫码
            if (!isSucess) {
                showRescanPrompt();
            }
        }
        // The result intent is set only for a non-null code, even when the listener rejected it.
        if (null != qrcode) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("qrcode", qrcode);
            setResult(RESULT_OK, resultIntent);
        }

        Logc.logD("finishOnlyOnListenerSuccess=" + finishOnlyOnListenerSuccess + ", isSucess=" + isSucess + ", isScanOverAndFinish=" + isScanOverAndFinish);

        // In listener-success mode the page closes only on success; otherwise it closes on success,
        // or when auto-finish is set and no rescan prompt waits for the user.
        if (finishOnlyOnListenerSuccess ? isSucess : (isSucess || isScanOverAndFinish && (rescanDialog == null || !rescanDialog.isShowing()))) {
            //满足条件时关闭当前页
            closeActivity();
        }
        // Example: in default mode the listener rejects a code. The rescan dialog has just been
        // shown, so isShowing is true and the page stays open. In listener-success mode a
        // rejection also keeps the page open, and an accepted code closes it.
        return super.onScanResult(qrcode);
    }


    @Override
    public void initUI() {
        super.initUI();
        try {
            // getClass().getSuperclass() is CaptureActivity only when the runtime class is
            // QrCodeScanActivity itself. For a subclass the field lookup throws, and the catch
            // only prints it.
            Field mCaptureHelperField = getClass().getSuperclass().getDeclaredField("mCaptureHelper");
            mCaptureHelperField.setAccessible(true);
            CaptureHelper captureHelper = (CaptureHelper) mCaptureHelperField.get(this);
            if (finishOnlyOnListenerSuccess) {
                Logc.logD("Set continuous scan to true");
                captureHelper.setContinuousScan(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the window goes away, so Android does not report a leaked
        // dialog window.
        if (rescanDialog != null) {
            rescanDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats the camera check on each start; the returned flag is ignored.
        openCamera();
    }


    /**
     * The dialog cannot be cancelled by tapping outside or pressing back. The negative button only
     * dismisses it, and the positive button runs the given listener.
     */
    public void showPermissionDialog(DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.common_basic_help);
        builder.setMessage(R.string.common_basic_string_help_text);
        builder.setNegativeButton(R.string.common_basic_quit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.common_basic_settings, listener);
        builder.setCancelable(false);
        builder.show();
    }


}
