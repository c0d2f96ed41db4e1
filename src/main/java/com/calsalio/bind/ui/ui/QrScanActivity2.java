/*
 * Scans a QR code with the camera and routes the decoded text into one of several binding flows.
 * initView reads an optional DeviceProductBean and the SDK's scan listener. onStart probes the
 * camera before starting the preview, and onStop stops it. On a decode, scanning stops and
 * handleScanResult first tries a product-specific protocol decoder, then treats the text as a
 * path, as a URL carrying a JSON param, or as a barcode. Outcomes leave as an activity result, a
 * jump to DeviceScanActivity or DeviceInputWiFiActivity, or the SDK manager's success and failure
 * callbacks.
 */
package com.calsalio.bind.ui.ui;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.sdk.callback.OnQrDecode;
import com.calsalio.bind.logic.sdk.qr.bean.QrCodeBean;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.exception.BindException;
import com.calsalio.bind.ui.listener.QrScanListener;
import com.calsalio.bind.ui.utils.MiuiUtils;
import com.calsalio.log.Logc;

import java.io.Serializable;

import rx.functions.Action1;

/**
 * 二维码扫描界面
 */
public class QrScanActivity2 extends BaseBindActivity implements QRCodeView.Delegate {

    /**
     * Supplied by the SDK manager in initView; when its onQrScanResult returns true,
     * handleScanResult skips the path, URL and barcode handling.
     */
    private QrScanListener qrScanListener;
    /**
     * 闪光灯
     */
    private boolean lightOn;
    private int scanCount = 0;
    private QRCodeView qrCodeView;
    /**
     * Bind type that parseQrPath leaves alone: a bean that already has this type is not forwarded
     * to DeviceScanActivity.
     */
    private static final int TYPE_PRODUCT = 1;
    private static final int TYPE_WIFI = 2;

    /**
     * Product passed in the intent under "DeviceProductBean", or null; decodeWithProtocol needs it
     * for the product id, and parseQrPath creates it or overwrites its fields.
     */
    private DeviceProductBean deviceProduct2;

    /**
     * 打开前置摄像头
     *
     * @return
     */
    @TargetApi(9)
    private Camera openFrontCamera() {
        Camera cam = null;

        int numberOfCameras;
        numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();

        // Search for the front facing camera
        for (int i = 0; i < numberOfCameras; i++) {
            // Every camera index is checked and each front-facing one is opened; a
            // RuntimeException from open is swallowed, so the result stays null when none could be
            // opened.
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    cam = Camera.open(i);
                } catch (RuntimeException e) {
                }
            }
        }

        return cam;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_scan;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_qrcode_scan_name));

        // Extras are optional; without them deviceProduct2 stays null and protocol decoding
        // returns nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deviceProduct2 = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");
        }

        qrCodeView = (QRCodeView) findViewById(R.id.zxingview);
        qrCodeView.setDelegate(this);
        qrScanListener = HetBindUiSdkManager.getInstance().getQrScanListener();
    }

    @Override
    protected void onDestroy() {
        qrCodeView.onDestroy();
        super.onDestroy();
    }

    /**
     * 切换闪光灯
     */
    public void onLightClick(View view) {
        if (lightOn) {
            view.setBackgroundResource(R.mipmap.zbar_light_nor);
            view.setSelected(false);
            qrCodeView.closeFlashlight();
        } else {
            view.setBackgroundResource(R.mipmap.zbar_light_sel);
            view.setSelected(true);
            qrCodeView.openFlashlight();
        }
        lightOn = !lightOn;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The probe opens and releases a camera first, so the preview starts only after a test
        // open succeeded; camera type 0 or -1 selects the default camera and any other value the
        // front one, matching the choice in checkCameraAvailable.
        if (checkCameraAvailable()) {
            if (HetBindUiSdkManager.getInstance().getCameraType() == 0 || HetBindUiSdkManager.getInstance().getCameraType() == -1) {
                qrCodeView.startCamera();
            } else {
                qrCodeView.startCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
            qrCodeView.startSpotAndShowRect();
        }
    }

    @Override
    protected void onStop() {
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean b) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        HetBindUiSdkManager.getInstance().onFailed(new Exception("open camera error"));
    }

    @Override
    public void onScanQRCodeSuccess(String s) {
        vibrate4();
        qrCodeView.hiddenScanRect();
        // The camera is stopped before the text is handled, so no more frames are decoded while
        // the result is routed; onStart restarts it if the activity comes back.
        qrCodeView.stopCamera();
        handleScanResult(s);
    }

    /**
     * 处理扫码结果:
     * 1. 上层监听已处理时,只做协议解析
     * 2. 否则协议解析成功则返回解析结果
     * 3. 协议解析失败则按二维码内容继续处理
     *
     * @param text
     */
    public void handleScanResult(String text) {
        Logc.debug("QR Scan Result:" + text);
        //传给上层
        if (qrScanListener != null && qrScanListener.onQrScanResult(text)) {
            // The listener has consumed the text: the protocol decoder still runs, but its result
            // is discarded.
            decodeWithProtocol(text);
        } else {
            String jsonResult = decodeWithProtocol(text);
            //协议解析二维码成功，返回数据
            if (jsonResult != null) {
                Intent intent = new Intent();
                intent.putExtra("qrcode", jsonResult);
                // A non-null protocol result goes back to the caller under the "qrcode" extra, and
                // the early return keeps closeActivity from also running.
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            //未使用协议解析
            handleQrText(text);
        }
        closeActivity();
    }

    /**
     * 依次按路径格式、param参数、条码查询处理二维码,均不满足则直接回调二维码字符串
     *
     * @param qrText
     */
    private void handleQrText(String qrText) {
        if (TextUtils.isEmpty(qrText)) {
            HetBindUiSdkManager.getInstance().onFailed(new Exception("qrcode is null"));
            return;
        }

        // The parsers run in a fixed order and the first to return true claims the text, so a URL
        // whose sixth-from-last path segment is "qrcode" is handled as a path even if it also has
        // a param query.
        boolean isOpenParam = parseQrPath(qrText);
        if (isOpenParam) {
            return;
        }

        boolean parseQrPathUrl = parseQrParamUrl(qrText);
        if (parseQrPathUrl) {
            return;
        }

        //用barcode查询得到产品
        boolean barCode = queryProductByBarCode(qrText);
        if (barCode) {
            return;
        }

        //以上均不满足则直接回调二维码字符串
        DeviceBean deviceBean = new DeviceBean();

        deviceBean.setQrCodeStr(qrText);
        HetBindUiSdkManager.getInstance().onSucess(deviceBean, 1);
    }

    /**
     * 解析路径形式的二维码,倒数第6段为 qrcode,其后依次为 ?/品牌ID/产品大类ID/产品子类ID/mac地址
     *
     * @param qrText
     * @return
     */
    private boolean parseQrPath(String qrText) {
        String data = qrText;
        String[] split = data.split("/");
        // Example: "a/b/qrcode/7/12/3/45/mac" splits into 8 segments; index 2 is "qrcode",
        // followed by module 7, brand 12, type 3, subtype 45 and "mac" as the MAC or serial. Seven
        // segments are the minimum accepted.
        if (split != null && split.length > 6) {
            if (deviceProduct2 == null) {
                // The bean is created before the marker check, so deviceProduct2 can become
                // non-null even when this method returns false.
                deviceProduct2 = new DeviceProductBean();
            }
            int size = split.length;
            String deviceProductType = split[size - 6];
            String macOrSn = split[size - 1];
            String moduleId = split[size - 5];
            String brandIdStr = split[size - 4];
            String deviceSubtypeIdStr = split[size - 2];
            String deviceTypeIdStr = split[size - 3];
            if (deviceProductType != null && deviceProductType.equalsIgnoreCase("qrcode")) {
                deviceProduct2.setDeviceMacAddr(macOrSn);
                // Each numeric field is set only when its segment passes Utils.isNum; any other
                // segment leaves the bean's existing value.
                if (deviceSubtypeIdStr != null && Utils.isNum(deviceSubtypeIdStr)) {
                    int deviceSubtypeId = Integer.valueOf(deviceSubtypeIdStr);
                    deviceProduct2.setDeviceSubtypeId(deviceSubtypeId);
                }

                if (deviceTypeIdStr != null && Utils.isNum(deviceTypeIdStr)) {
                    int deviceTypeId = Integer.valueOf(deviceTypeIdStr);
                    deviceProduct2.setDeviceTypeId(deviceTypeId);
                }

                if (brandIdStr != null && Utils.isNum(brandIdStr)) {
                    int brandId = Integer.valueOf(brandIdStr);
                    deviceProduct2.setBrandId(brandId);
                }

                if (Utils.isNum(deviceProductType)) {
                    int bindType = Integer.valueOf(deviceProductType);
                    deviceProduct2.setBindType(bindType);
                }

                // Unless the bean already has bind type 1, it is forced to type 2 with QR-code
                // bind mode and module 1 and sent to DeviceScanActivity. With type 1 the method
                // still returns true but opens nothing.
                if (deviceProduct2.getBindType() != TYPE_PRODUCT) {
                    deviceProduct2.setBindType(2);
                    deviceProduct2.setBindMode(BindMode.QRCODE);
                    deviceProduct2.setModuleId(1);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DeviceProductBean", deviceProduct2);
                    jumpToTarget(DeviceScanActivity.class, bundle);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * 解析带 param 参数的二维码地址,param 为json字符串
     *
     * @param qrText
     * @return
     */
    private boolean parseQrParamUrl(String qrText) {
        Uri uri = Uri.parse(qrText);
        // Opaque URIs such as "mailto:x" are rejected here, because getQueryParameter throws for
        // them.
        if (uri.isOpaque()) {
            return false;
        }
        // 获取参数
        String param = uri.getQueryParameter("param");
        // A missing or empty param returns false, so handleQrText moves on to the barcode lookup.
        if (TextUtils.isEmpty(param)) {
            return false;
        }
        //解析param
        Gson gson = new Gson();
        QrCodeBean discoveryItemBean;
        try {
            // Malformed JSON returns false instead of throwing; a JSON null literal yields null,
            // which is rejected below.
            discoveryItemBean = gson.fromJson(param, QrCodeBean.class);
        } catch (JsonSyntaxException e) {
            return false;
        }
        if (discoveryItemBean == null) {
            return false;
        }
        // The bean's A value is sent as the id or code. True is returned once the request is
        // subscribed, and its outcome reaches onProductResult or reportError.
        ApiBind.getInstance().getProductByIdOrCode(String.valueOf(discoveryItemBean.getA()), null).subscribe(this::onProductResult, QrScanActivity2::reportError);

        return true;
    }

    /**
     * Code 0 forwards the payload to DeviceInputWiFiActivity, and the cast requires a Serializable
     * payload or ClassCastException is thrown. Any other code reports the server message as a
     * failure.
     */
    final void onProductResult(ApiResult data) {
        if (data.getCode() == 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceProductBean", (Serializable) data.getData());
            jumpToTarget(DeviceInputWiFiActivity.class, bundle);
        } else {
            HetBindUiSdkManager.getInstance().onFailed(new Exception(data.getMsg()));
        }
    }

    /**
     * 根据条码查询产品
     *
     * @param qrText
     * @return
     */
    private boolean queryProductByBarCode(String qrText) {
        if (TextUtils.isEmpty(qrText)) {
            return false;
        }

        // The whole scanned text is the barcode. Code 0 with a product opens
        // DeviceInputWiFiActivity; code 0 with no data reports a BindException carrying code
        // 1000001. Other codes report the server message, and stream errors go to onFailed.
        ApiBind.getInstance().getProductByBarCode(qrText).subscribe(new Action1<ApiResult<DeviceProductBean>>() {
            @Override
            public void call(ApiResult<DeviceProductBean> data) {
                if (data.getCode() == 0) {
                    if (data.getData() == null) {
                        HetBindUiSdkManager.getInstance().onFailed(new BindException("qr code is error rule", 1000001));
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DeviceProductBean", data.getData());
                    jumpToTarget(DeviceInputWiFiActivity.class, bundle);
                } else {
                    HetBindUiSdkManager.getInstance().onFailed(new Exception(data.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                HetBindUiSdkManager.getInstance().onFailed(throwable);
            }
        });

        return true;
    }

    /**
     * Static so it can serve as the method-reference error handler in parseQrParamUrl.
     */
    static void reportError(Throwable throwable) {
        HetBindUiSdkManager.getInstance().onFailed(throwable);
    }

    /*
     * 使用协议处理二维码
     * @return
     */
    private String decodeWithProtocol(String qrText) {
        // Returns null in three cases: there is no product bean, no decoder is returned for its
        // product id, or the decoded string is empty. handleScanResult treats null as not decoded.
        if (deviceProduct2 == null) {
            return null;
        }
        int productId = deviceProduct2.getProductId();
        OnQrDecode qrDecoder = HeTBindApi.getInstance().getQrBindApi().getQrDecoder(productId);
        if (qrDecoder == null) {
            return null;
        }
        String onDecode = qrDecoder.onDecode(productId, qrText);
        if (TextUtils.isEmpty(onDecode)) {
            return null;
        }
        return onDecode;
    }

    private void vibrate4() {
        ((Vibrator) this.getSystemService(VIBRATOR_SERVICE)).vibrate(200);
    }

    /**
     * Probes the camera that onStart will use: it opens the camera, round-trips its parameters,
     * then releases it. The result is true only if all of that succeeded and no front-camera open
     * failed.
     */
    @TargetApi(9)
    public boolean checkCameraAvailable() {
        boolean available = false;
        Camera camera = null;
        try {
            boolean canOpen = true;
            if (HetBindUiSdkManager.getInstance().getCameraType() == 0 || HetBindUiSdkManager.getInstance().getCameraType() == -1) {
                camera = Camera.open();
            } else {
                Camera.CameraInfo info = new Camera.CameraInfo();
                int numCameras = Camera.getNumberOfCameras();
                for (int i = 0; i < numCameras; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        try {
                            // Any earlier front camera is released before the next one is opened,
                            // so at most one stays open; a failed open clears canOpen even if a
                            // later one succeeds.
                            if (camera != null) {
                                camera.release();
                                camera = null;
                            }
                            camera = Camera.open(i);
                        } catch (RuntimeException e) {
                            canOpen = false;
                        }
                    }
                }
            }
            // If no camera was opened, camera is null here, and the resulting NullPointerException
            // is caught below, giving false.
            Camera.Parameters mParameters = camera.getParameters();
            camera.setParameters(mParameters);
            available = canOpen;
        } catch (Exception e) {
            // On MIUI a failure shows a permission dialog whose button opens MIUI's permission
            // settings for this activity; on other systems it only yields false.
            if (MiuiUtils.isMiui()) {
                showPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MiuiUtils.openPermissionSettings(QrScanActivity2.this);
                    }
                });
            }
        }
        // The camera is released on both the success and failure paths, so the scanner view can
        // open it afterwards.
        if (camera != null) {
            camera.release();
        }
        return available;
    }

}
