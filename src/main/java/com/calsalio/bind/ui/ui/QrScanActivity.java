/*
 * Takes the text read by the QR scanner and decides what to do with it. If the QrScanListener from
 * HetBindUiSdkManager accepts the result, only the custom decoder runs and its output is not used.
 * Otherwise, a non-null result from the custom decoder registered for the current product id is
 * returned to the caller under "qrcode" with RESULT_OK. If there is none, handleRawQrCode tries
 * three steps in order: path-style codes, URIs with a JSON "param" query, then a barcode lookup.
 * The first step that returns true stops the chain. Outcomes reach HetBindUiSdkManager's onSucess
 * or onFailed, or open DeviceScanActivity or DeviceInputWiFiActivity with a "DeviceProductBean"
 * bundle.
 */
package com.calsalio.bind.ui.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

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
import com.calsalio.bind.ui.exception.BindException;
import com.calsalio.bind.ui.listener.QrScanListener;
import com.calsalio.log.Logc;
import com.calsalio.qrlib.CaptureActivity;

import java.io.Serializable;

import rx.functions.Action1;

/**
 * 类似于微信扫描二维码,这里使用摄像头权限
 */
public class QrScanActivity extends CaptureActivity {
    @SuppressWarnings("unused")
    private static final int REQUEST_CODE_PRODUCT = 1;
    private static final int REQUEST_CODE_SCAN = 2;

    @SuppressWarnings("unused")
    private QRCodeView qrCodeView;
    /**
     * Comes from the launching intent. parseQrPath creates it if absent and fills it, and its
     * product id picks the custom decoder.
     */
    private DeviceProductBean deviceProduct;

    private QrScanListener qrScanListener;

    private boolean resultHandled;

    @SuppressWarnings("unused")
	private int scanCount = 0;

    /**
     * Code 0 means success: the payload is cast to Serializable and passed to the Wi-Fi input
     * screen. Any other code sends the server message to onFailed as an Exception.
     */
    final void handleBindResult(ApiResult data) {
        if (data.getCode() == 0) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceProductBean", (Serializable) data.getData());
            jumpToTarget(DeviceInputWiFiActivity.class, bundle);
        } else {
            HetBindUiSdkManager.getInstance().onFailed(new Exception(data.getMsg()));
        }
    }

    /**
     * Sends any error from the query-param path to the SDK manager's failure callback.
     */
    static void onError(Throwable e) {
        HetBindUiSdkManager.getInstance().onFailed(e);
    }

    private void handleRawQrCode(String qrCode) {
        // A null or empty scan fails at once and none of the parsers run.
        if (TextUtils.isEmpty(qrCode)) {
            HetBindUiSdkManager.getInstance().onFailed(new Exception("qrcode is null"));
            return;
        }

        // Each step returns true once it has taken the code, which stops the steps after it.
        if (parseQrPath(qrCode)) {
            return;
        }

        if (parseQueryParamQr(qrCode)) {
            return;
        }

        if (queryProductByBarCode(qrCode)) {
            return;
        }
        DeviceBean bean = new DeviceBean();
        bean.setQrCodeStr(qrCode);
        HetBindUiSdkManager.getInstance().onSucess(bean, 1);
    }

    /**
     * 解析扫描二维码返回判断对不对
     */
    private boolean parseQrPath(String qrCode) {
        boolean result = false;
        String[] list = qrCode.split("/");
        if (list != null && list.length > 6) {
            if (deviceProduct == null)
                deviceProduct = new DeviceProductBean();
            int bindType = 0;

            String mac = list[list.length - 1];
            String deviceSubtype = list[list.length - 2];
            String deviceType = list[list.length - 3];
            String brandId = list[list.length - 4];
            String moduleId = list[list.length - 5];
            String bType = list[list.length - 6];

            // Only a case-insensitive "qrcode" marker continues. Numeric fields are set only when
            // Utils.isNum accepts the segment; otherwise the earlier values stay.
            if (bType != null && bType.equalsIgnoreCase("qrcode")) {
                deviceProduct.setDeviceMacAddr(mac);
                if (deviceSubtype != null && Utils.isNum(deviceSubtype)) {
                    int subtype = Integer.valueOf(deviceSubtype);
                    deviceProduct.setDeviceSubtypeId(subtype);
                }
                if (deviceType != null && Utils.isNum(deviceType)) {
                    int dtype = Integer.valueOf(deviceType);
                    deviceProduct.setDeviceTypeId(dtype);
                }
                if (brandId != null && Utils.isNum(brandId)) {
                    int bid = Integer.valueOf(brandId);
                    deviceProduct.setBrandId(bid);
                }

                if (Utils.isNum(bType)) {
                    bindType = Integer.valueOf(bType);
                    deviceProduct.setBindType(bindType);
                }

                // Returns true even when no navigation follows, so the later steps are skipped for
                // bind type 1.
                result = true;

                // Unless the product's bind type is 1, it is forced to bind type 2, QRCODE mode
                // and module id 1, then DeviceScanActivity is opened.
                if (deviceProduct.getBindType() != 1) {
                    deviceProduct.setBindType(2);
                    deviceProduct.setBindMode(BindMode.QRCODE);
                    deviceProduct.setModuleId(1);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DeviceProductBean", deviceProduct);
                    jumpToTarget(DeviceScanActivity.class, bundle);
                }
            }
        }

        return result;
    }

    /**
     * [根据二维码中参数解析]<br/>
     *
     * @return 如果参数合法则返回true 否则返回false
     */
    private boolean parseQueryParamQr(String qrCode) {
        boolean result = false;
        final Uri hetQrscanUri = Uri.parse(qrCode);
        // Opaque URIs have no query to read, so they skip to the barcode step instead of throwing
        // from getQueryParameter.
        String hetParam = hetQrscanUri.isHierarchical() ? hetQrscanUri.getQueryParameter("param") : null;//传给App的协议数据  传递数据为Json格式
        if (TextUtils.isEmpty(hetParam))
            return result;

        // Malformed JSON is reported as a failure; a null result simply returns false. The server
        // lookup uses field "a".
        QrCodeBean hetParamBean;
        try {
            hetParamBean = new Gson().fromJson(hetParam, QrCodeBean.class);
        } catch (JsonSyntaxException e) {
            onError(e);
            return true;
        }
        if (hetParamBean == null)
            return result;

        // The lookup is asynchronous and true is returned at once. The outcome arrives later
        // through handleBindResult or onError.
        ApiBind.getInstance().getProductByIdOrCode(String.valueOf(hetParamBean.getA()), null)
                .subscribe
                     (
                             new Action1<ApiResult>() {
                                 @Override
                                 public void call(ApiResult data) {
                                     handleBindResult(data);
                                 }
                             },

                             new Action1<Throwable>() {
                                 @Override
                                 public void call(Throwable throwable) {
                                     QrScanActivity.onError(throwable);
                                 }
                             }
                     );

        result = true;
        return result;
    }

    /**
     * 通过条形码查询产品信息
     */
    private boolean queryProductByBarCode(String code) {
        boolean result = false;
        if (TextUtils.isEmpty(code))
            return result;
        // Returns true for any non-empty code, before the response arrives. Code 0 without data
        // fails with BindException 1000001, code 0 with data opens Wi-Fi input, and any other code
        // reports the server message.
        ApiBind.getInstance().getProductByBarCode(code)
                .subscribe
                         (
                                 new Action1<ApiResult<DeviceProductBean>>() {
                                     @Override
                                     public void call(ApiResult<DeviceProductBean> data) {
                                         if (data.getCode() == 0) {

                                             //没有查询到产品信息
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
                                 },

                                 new Action1<Throwable>() {
                                     @Override
                                     public void call(Throwable throwable) {
                                         HetBindUiSdkManager.getInstance().onFailed(throwable);
                                     }
                                 }
                         );

        result = true;
        return result;
    }

    private String decodeWithCustomDecoder(String qrcode) {
        // Without a product there is no id to look up a decoder, so no custom decoding happens.
        if (deviceProduct == null) {
            return null;
        }

        int productId = deviceProduct.getProductId();
        OnQrDecode onQrDecode = HeTBindApi.getInstance().getQrBindApi().getQrDecoder(productId);
        if (null != onQrDecode) {
            String qrDecoder = onQrDecode.onDecode(productId, qrcode);
            // A decoder that returns null or an empty string counts as no decoding, and the normal
            // parsing continues.
            if (!TextUtils.isEmpty(qrDecoder)) {
                return qrDecoder;
            }
        }

        return null;
    }

    @Override
    protected void onScanResult(String result) {
        handleScanResult(result);
    }

    public void handleScanResult(String result) {
        Logc.log("QR Scan Result:" + result);
        // A listener returning true has taken the scan. The decoder is still called, but its
        // output is discarded before the activity closes.
        if (qrScanListener != null && qrScanListener.onQrScanResult(result)) {
            decodeWithCustomDecoder(result);
        } else {
            String decodeResult = decodeWithCustomDecoder(result);
            if (decodeResult != null) {
                Intent intent = new Intent();
                intent.putExtra("qrcode", decodeResult);
                setResult(RESULT_OK, intent);
                // Returning here skips closeActivity; the result goes back to the caller through
                // setResult.
                finish();
                return;
            }

            // 普通模式
            handleRawQrCode(result);
        }

        // Runs right after the lookups are started, without waiting for their callbacks.
        closeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // The product passed by the caller, if any, which gives the decoder's product id and
            // is the base for parseQrPath.
            deviceProduct = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");
        }

        // The listener is read once when the activity is created; later changes to the manager's
        // listener are not seen.
        qrScanListener = HetBindUiSdkManager.getInstance().getQrScanListener();
    }
}
