/*
 * Runs the camera QR scan area of a bind activity and turns a scanned code into a product to bind.
 * Each result stops the scanner. A code that passes MacAndImeiUtil or the product's service filter
 * is written into the product bean along with a ModuleBean, and the activity jumps to
 * ScanAndBindActivity and finishes. Any other non-empty code goes to QrCodeSDK; if that returns
 * false, or if the code was empty, a dialog offers a new scan or closes the activity. The helper
 * also checks camera access before scanning, toggles the flashlight and forwards input-button taps
 * to a caller's listener.
 */
package com.dev.bind.ui.activity.scan;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.ScanAndBindActivity;
import com.dev.bind.ui.activity.index.DeviceBindPresenter;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.utils.MiuiUtils;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.log.Logc;
import com.calsalio.module.api.service.ProServiceApi;
import com.calsalio.module.api.service.filter.ServiceFilter;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.qrcodelib.CodeScanView;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

public class QrScanHelper {
    private BaseBindActivity activity;
    private View qrContainer;
    private DeviceBindPresenter scanTip;
    private ImageView lightButton;
    private ImageView inputButton;
    private TextView lightText;
    private boolean lightOn;
    private final DevProductBean<Object> productBean;
    private View.OnClickListener inputClickListener;
    private CodeScanView scanView;
    private ServiceFilter productService;


    /**
     * Static, so every instance shares it. In isCameraAvailable, 0 or -1 selects the default
     * camera.
     */
    private static int cameraId;

    public QrScanHelper(BaseBindActivity activity, DevProductBean productBean) {
        this.activity = activity;
        this.productBean = productBean;
        scanTip = new DeviceBindPresenter(activity);
        if (null != productBean) {
            this.productService = (ServiceFilter) ProServiceApi.getService(productBean.getProductId());
        }

        initViews();
    }

    private void initViews() {
        qrContainer = activity.findViewById(R.id.qr_id);
        lightButton = (ImageView) activity.findViewById(R.id._zbar_light);
        inputButton = (ImageView) activity.findViewById(R.id._zbar_input);
        scanView = (CodeScanView) activity.findViewById(R.id.scan_view);
        lightText = (TextView) activity.findViewById(R.id.qr_text_id);
        // Scan results go to onScanResult and light taps to onLightClick. Input-button taps go to
        // the listener stored by setInputClickListener, and are dropped when none is set.
        scanView.setCaptureInterf(this::onScanResult);
        lightButton.setOnClickListener(this::onLightClick);
        inputButton.setOnClickListener(it -> onInputButtonClick(it));
    }

    private void onInputButtonClick(View it) {
        if (null != inputClickListener) {
            inputClickListener.onClick(it);
        }
    }

    /**
     * Uses the same length rule as manual entry. Any other length relies on onScanResult having
     * already stored the code as the IMEI when the service filter accepted it.
     */
    private void finishWithCode(String code) {
        if (code.length() == 12) {
            productBean.setDeviceMacAddr(code);
        }
        if (code.length() == 15) {
            productBean.setImei(code);
        }
        ModuleBean<Object, Object> mb = new ModuleBean<>();
        mb.setModuleId(productBean.getModuleId());
        mb.setBindType(productBean.getBindType());
        mb.setDevMacAddr(productBean.getDeviceMacAddr());
        mb.setProductId(productBean.getProductId());
        mb.setImei(productBean.getImei());

        // The ModuleBean copies the bean's values as they stand at this point, so every setter
        // above must run first.
        productBean.setData(mb);
        activity.jumpWithProduct(ScanAndBindActivity.class, productBean);
        activity.finish();

    }

    public void onScanResult(String result) {
        Logc.log("qrcode:" + result);
        // Stops the scanner before handling the code, so no further results arrive while a dialog
        // or a jump is in progress. startScan or resumeScan restarts it.
        scanView.stopScan();
        if (!TextUtils.isEmpty(result)) {
            boolean dt = false;
            if (null != productService) {
                // The filter is checked first, so an accepted code is stored as the IMEI even when
                // it is not 15 characters long.
                dt = productService.accept(result);
                if (dt) {
                    productBean.setImei(result);
                }

            }
            if (MacAndImeiUtil.isMacOrImei(result) || dt) {
                finishWithCode(result);
            } else {
                scanTip.startQrScan();
                // When processResult returns true, nothing more happens here and the scanner stays
                // stopped.
                boolean isSoftcert = QrCodeSDK.getInstance().processResult(result);

                if (!isSoftcert) {
                    // Confirm restarts scanning only if the camera check passes; cancel closes the
                    // activity.
                    showRescanDialog(activity.getString(R.string.re_scan_title),
                            activity.getString(R.string.re_qr_scan_msg), new BaseDialog.ClickListener() {
                                @Override
                                public void onCancelClick() {
                                    activity.finish();
                                }

                                @Override
                                public void onConfirmClick(String... strings) {
                                    startScan();
                                }
                            });
                }
            }

        } else {
            showRescanDialog(activity.getString(R.string.re_scan_title),
                    activity.getString(R.string.re_qr_scan_msg), new BaseDialog.ClickListener() {
                        @Override
                        public void onCancelClick() {
                            activity.finish();
                        }

                        @Override
                        public void onConfirmClick(String... strings) {
                            startScan();
                        }
                    });
        }
    }

    public void hideQr() {
        qrContainer.setVisibility(View.GONE);
    }


    /**
     * Checks camera access by opening a camera and writing its own parameters back to it; finally
     * releases any camera that was opened. Any exception returns false and, on MIUI, also shows a
     * permission dialog whose button opens the system permission settings.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean isCameraAvailable() {
        Camera camera = null;
        boolean perGranted = true;
        try {
            if (cameraId == 0 || cameraId == -1) {
                camera = Camera.open();
            } else {
                // Each front-facing camera is opened in turn and the previous one is released, so
                // only the last one is checked. A failure to open one sets perGranted to false,
                // but the loop continues.
                Camera.CameraInfo ci = new Camera.CameraInfo();
                int n = Camera.getNumberOfCameras();
                for (int i = 0; i < n; i++) {
                    Camera.getCameraInfo(i, ci);
                    if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        try {

                            if (camera != null) {
                                camera.release();
                                camera = null;
                            }
                            camera = Camera.open(i);
                        } catch (RuntimeException ae) {
                            perGranted = false;
                        }
                    }
                }

            }
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            if (MiuiUtils.isMiui()) {
                activity.showPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MiuiUtils.openPermissionSettings(activity);
                    }
                });
            }
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return perGranted;
    }

    public boolean isQrHidden() {
        return View.GONE == qrContainer.getVisibility();
    }

    public void resumeScan() {
        scanView.resumeScan();
    }

    public void pauseScan() {
        scanView.stopScan();
    }

    /**
     * Unlike startScan, this logs when the camera check fails. Both run the check again, so either
     * call may show the MIUI permission dialog.
     */
    public void startScanIfAvailable() {
        if (isCameraAvailable()) {
            scanView.startScan();
        } else {
            Logc.log("ERROR! Camera UNAVAILABLE!");
        }
    }

    public void startScan() {
        if (isCameraAvailable()) {
            scanView.startScan();
        }
    }

    public void stopScan() {
        scanView.stopScan();
    }

    public void setInputClickListener(View.OnClickListener onInputClickListener) {
        this.inputClickListener = onInputClickListener;
    }

    /**
     * Each tap inverts lightOn. The label names the action the next tap will take, so after the
     * light is switched on it shows the close-light text.
     */
    public void onLightClick(View view) {
        if (this.lightOn) {
            view.setBackgroundResource(R.mipmap.zbar_light_nor);
            view.setSelected(false);
            scanView.closeFlashlight();
            lightText.setText(R.string.open_light_text);
        } else {
            view.setBackgroundResource(R.mipmap.zbar_light_sel);
            view.setSelected(true);
            scanView.openFlashlight();
            lightText.setText(R.string.close_light_text);
        }
        this.lightOn = !lightOn;
    }

    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;

    public void showQr() {
        qrContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a CommonDialog with a title and a centred message. The caller's listener decides what
     * cancel and the re-scan button do.
     */
    protected void showRescanDialog(String title, String msg, BaseDialog.ClickListener call) {
        new CommonDialog.Builder(activity).dialogType(CommonDialog.DialogType.TitleWithMes)
                .messageGravity(Gravity.CENTER)
                .title(title)
                .cancelText(activity.getString(R.string.cancel))
                .confirmText(activity.getString(R.string.re_scan_qr))
                .clickListener(call)
                .message(msg)
                .create()
                .show();
    }
}
