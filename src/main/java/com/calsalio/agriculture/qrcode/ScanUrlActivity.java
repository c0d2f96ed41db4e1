/*
 * Shows a camera preview that decodes a QR code and hands the text back. Callers launch it through
 * the static start methods, which put the listener, the error callback and the camera choice in
 * static fields. onStart, the decode callback and canUseCamera read those fields, and a later
 * launch replaces them. Each onStart probes the camera by opening and releasing it before
 * QRCodeView starts the preview. A decoded result vibrates the device, stops the camera, goes to
 * the listener and finishes the activity.
 */
package com.calsalio.agriculture.qrcode;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.qr.OnQrScanListener;
import com.calsalio.bind.ui.qr.QrErrorListener;
import com.calsalio.bind.ui.utils.MiuiUtils;
import com.cyralio.base.R;

public class ScanUrlActivity extends BaseBindActivity implements QRCodeView.Delegate {

  /**
   * 0 or -1 selects the default back camera; any other value selects a front camera.
   */
  private static int cameraId = 0;//默认是后置
  /**
   * Passed to QRCodeView as the camera id whenever cameraId picks the front camera.
   */
  private static final int FRONT_CAMERA_ID = 1;
  private static final int BACK_CAMERA_ID = 2;
  private QRCodeView qrCodeView;
  private static OnQrScanListener listener;
  private boolean flashOn;//闪光灯打开
  private static QrErrorListener errorCallback;

  public static void startScan(Context context, OnQrScanListener listener) {
    startScanWithCamera(context, listener, 0);
  }

  public static void startScanWithCamera(Context context, OnQrScanListener listener, int cameraId) {
    startScanWithCallback(context, listener, null, cameraId);
  }


  /**
   * The activity is launched with startActivity, so setResult does not reach these callers; the
   * decoded text comes only through listener2.
   */
  public static void startScanWithCallback(Context context, OnQrScanListener listener2, QrErrorListener errorCallback2, int cameraId2) {
    listener = listener2;
    errorCallback = errorCallback2;
    Intent intentQrcode = new Intent(context, ScanUrlActivity.class);
    cameraId = cameraId2;
    context.startActivity(intentQrcode);
  }

  @TargetApi(9)
  private Camera openFrontCamera() {
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    int cameraCount = Camera.getNumberOfCameras();
    Camera camera = null;
    for (int i = 0; i < cameraCount; i++) {
      Camera.getCameraInfo(i, cameraInfo);
      if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        try {
          camera = Camera.open(i);
        } catch (RuntimeException e) {
        }
      }
    }
    return camera;
  }

  @TargetApi(9)
  public boolean canUseCamera() {
    boolean canUse = true;
    Camera mCamera = null;
    try {
      if (cameraId == 0 || cameraId == -1) {
        mCamera = Camera.open();
      } else {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
          Camera.getCameraInfo(i, cameraInfo);
          if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            try {
              // Releases any front camera opened in an earlier pass, so at most one is held.
              if (mCamera != null) {
                mCamera.release();
                mCamera = null;
              }
              mCamera = Camera.open(i);
            } catch (RuntimeException e) {
              if (errorCallback != null) {
                errorCallback.onError(e);
              }
              // canUse stays false even if a later front camera opens.
              canUse = false;
            }
          }
        }
      }
      Camera.Parameters mParameters;
      mParameters = mCamera.getParameters();
      mCamera.setParameters(mParameters);
    } catch (Exception e) {
      // Only on MIUI is a dialog offered that opens the permission settings.
      if (MiuiUtils.isMiui()) {
        showPermissionDialog(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            MiuiUtils.openPermissionSettings(ScanUrlActivity.this);
          }
        });
      }
      canUse = false;
      if (errorCallback != null) {
        errorCallback.onError(e);
      }
    }
    // Released on every path, so QRCodeView can open the camera afterwards.
    if (mCamera != null) {
      mCamera.release();
      mCamera = null;
    }
    return canUse;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_url_scan;
  }

  @Override
  public void initView() {
    super.initView();
    setTopTitle(getResources().getString(R.string.bind_qrcode_scan_name));
    qrCodeView = (QRCodeView) findViewById(R.id.zbarview);
    qrCodeView.setDelegate(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // If the probe fails, neither the preview nor scanning starts.
    if (canUseCamera()) {
      if (cameraId == 0 || cameraId == -1) {
        qrCodeView.startCamera();// 打开后置摄像头开始预览，但是并未开始识别
      } else {
        qrCodeView.startCamera(FRONT_CAMERA_ID);
      }
      qrCodeView.startSpotAndShowRect();// 开始识别
    }
  }

  @Override
  protected void onStop() {
    qrCodeView.stopCamera();// 关闭摄像头预览，并且隐藏扫描框
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    qrCodeView.onDestroy();
    // errorCallback is not cleared here and stays until the next launch replaces it.
    listener = null;
    super.onDestroy();
  }

  @Override
  public void onScanQRCodeSuccess(String result) {
    // Vibrator.vibrate throws SecurityException without the VIBRATE permission.
    vibrate2();
    qrCodeView.hiddenScanRect();// 隐藏扫描框
    // Stopping the camera here ends scanning before the listener runs.
    qrCodeView.stopCamera();
    if (null != listener) {
      listener.onQrResult(result);
    }
    // Any non-null text is also set as the result under the qrcode extra.
    if (result != null) {
      Intent intent = new Intent();
      intent.putExtra("qrcode", result);
      setResult(RESULT_OK, intent);
    }
    finish();
  }

  @Override
  public void onCameraAmbientBrightnessChanged(boolean b) {

  }

  @Override
  public void onScanQRCodeOpenCameraError() {
    if (errorCallback != null) {
      errorCallback.onError(new Exception("Qr open camera error"));
    }
  }

  public void onLightClick(View view) {
    if (flashOn) {
      view.setBackgroundResource(R.mipmap.zbar_light_nor);
      view.setSelected(false);
      qrCodeView.closeFlashlight();
    } else {
      view.setBackgroundResource(R.mipmap.zbar_light_sel);
      view.setSelected(true);
      qrCodeView.openFlashlight();
    }
    // flashOn starts false, so the first click switches the flashlight on and selects the view.
    flashOn = !flashOn;
  }

  // 震动200ms
  private void vibrate2() {
    Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
    vibrator.vibrate(200);
  }

}
