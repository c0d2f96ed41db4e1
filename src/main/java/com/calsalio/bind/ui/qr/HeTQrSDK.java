/*
 * Entry point for scan-to-bind. startQrBind stores the calling Activity and opens QrScanActivity
 * with this singleton as its listener, so each scanned string comes back to onQrResult. There an
 * optional QrInterceptor may claim the code; otherwise the code is decoded into a HeTQrResultBean
 * whose command picks the path in processQrResult. Commands 1 and 3 look up a product by the
 * payload's id, command 2 looks it up by barcode, and command 0 already carries the product. Each
 * path opens the next bind screen from the stored activity or reports failure to
 * HetBindUiSdkManager. The startQrScanner methods only open the scanner for a listener the caller
 * supplies, and skip this flow.
 */
package com.calsalio.bind.ui.qr;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.sdk.qr.bean.HeTQrResultBean;
import com.calsalio.bind.logic.sdk.qr.bean.QrCodeBean;
import com.calsalio.bind.logic.sdk.qr.decode.OnQrDecoder;
import com.calsalio.bind.logic.sdk.qr.decode.impl.HeTQrDecoder;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.exception.BindException;
import com.calsalio.bind.ui.exception.ErrorCode;
import com.calsalio.bind.ui.ui.DeviceInputWiFiActivity;
import com.calsalio.bind.ui.ui.DeviceScanActivity;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.qr.QrScanModule;
import com.calsalio.newbind.ui.util.BindConst;

import java.io.Serializable;
import java.util.List;

import rx.functions.Action1;

public class HeTQrSDK implements OnQrScanListener {
    /**
     * When this is set and intercept returns true, onQrResult stops before any decoding.
     */
    private QrInterceptor onQrCodeInterceptor;

    /**
     * Optional decoder from the app. It is used only when the built-in HeTQrDecoder yields a
     * QrCodeBean, and then its own result replaces that bean.
     */
    private OnQrDecoder onQrDecoder;
    /**
     * Set only by startQrBind and read by processQrResult to launch the next screens. The
     * startQrScanner paths leave it as it is, so it keeps whatever an earlier startQrBind stored.
     */
    private Activity activity;

    private static HeTQrSDK instance;

    public static HeTQrSDK getInstance() {
        if (instance == null) {
            synchronized (HeTQrSDK.class) {
                if (instance == null) {
                    instance = new HeTQrSDK();
                }
            }
        }
        return instance;
    }

    public void setOnQrCodeInterceptor(QrInterceptor onQrCodeInterceptor) {
        this.onQrCodeInterceptor = onQrCodeInterceptor;
    }

    public void setOnQrDecoder(OnQrDecoder onQrDecoder) {
        this.onQrDecoder = onQrDecoder;
    }

    /**
     * 调用此方法开始绑定设备
     */
    public void startQrBind(final android.app.Activity activity) {
        startQrBind(activity, 0);
    }

    public void startQrScanner(android.app.Activity activity, OnQrScanListener listener) {
        // The caller's listener receives the code instead of this SDK, so results bypass
        // onQrResult and no activity is stored.
        QrScanActivity.launch(activity, listener);
    }

    /**
     * @param mode 扫描模式，交给 QrScanActivity
     */
    public void startQrBind(final android.app.Activity activity, int mode) {
        this.activity = activity;
        // Passing this as the listener routes the scanned code back to onQrResult. The activity is
        // stored before launching because processQrResult reads it when the scan comes back.
        QrScanActivity.launchWithMode(activity, this, mode);
    }


    public void startQrScanner(android.app.Activity activity, OnQrScanListener listener, QrErrorListener errorListener) {
        // Like the two-argument startQrScanner, but it also hands an error listener to the
        // scanner; the mode is fixed at 0.
        QrScanActivity.launchWithConfig(activity, listener, errorListener, 0);
    }

    @Override
    public void onQrResult(final String code) {
        // An interceptor that claims the code takes it over completely: nothing below runs, not
        // even the module lookup.
        if (onQrCodeInterceptor != null && onQrCodeInterceptor.intercept(code)) {
            return;
        }
        HeTQrResultBean resultBean = null;
        // A fresh built-in decoder is made for each scan, and the type of its result, not a
        // command value, chooses the branch below.
        Object heTQrResultBeanObj = new HeTQrDecoder().onDecode(code);

        // With an app decoder set, a QrCodeBean from the built-in decoder is discarded and the raw
        // code is decoded again. If the app decoder returns null, resultBean stays null and the
        // scan is dropped silently. Example: a product QR that both decoders read gives command 3
        // with the app's bean.
        if (heTQrResultBeanObj instanceof QrCodeBean && onQrDecoder != null) {
            QrCodeBean qrCodeBean = onQrDecoder.onDecode(code);
            if (qrCodeBean != null) {
                resultBean = new HeTQrResultBean();
                resultBean.setCommand(3);
                resultBean.setData(qrCodeBean);
            }
        } else if (heTQrResultBeanObj instanceof HeTQrResultBean) {
            resultBean = (HeTQrResultBean) heTQrResultBeanObj;
        } else {
            // 其他模块识别出的二维码按条码处理
            List<QrScanModule> list = ModuleApiService.getModules(QrScanModule.class);
            if (list != null && !list.isEmpty()) {
                // Every registered module is asked, and the loop does not stop at the first match.
                // Any result other than -1 marks the code as a barcode; later matches only rebuild
                // an identical bean, so one or more accepting modules give command 2 with the raw
                // code. This branch is also reached when the result is a QrCodeBean but no app
                // decoder is set, unless that bean is itself a HeTQrResultBean.
                for (QrScanModule module : list) {
                    if (module != null) {
                        int result = module.onInterceptor(code);
                        if (result != -1) {
                            resultBean = new HeTQrResultBean();
                            resultBean.setCommand(2);
                            resultBean.setData(code);
                        }
                    }
                }
            }
        }

        // A null resultBean, left when no decoder or module matched, is ignored there.
        processQrResult(resultBean);
    }

    /**
     * Dispatches on the command. Commands other than 0, 1, 2 and 3 fall through the switch and do
     * nothing, and so does data of the wrong type for its command.
     */
    private void processQrResult(HeTQrResultBean resultBean) {
        if (resultBean == null) {
            return;
        }

        switch (resultBean.getCommand()) {

            // 已是设备产品信息
            case 0:
                // The product is already known, so no network lookup is made. It goes straight to
                // DeviceScanActivity under the "DeviceProductBean" key, and nothing happens if no
                // activity has been stored.
                if (resultBean.getData() instanceof DeviceProductBean) {
                    if (activity != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DeviceProductBean", (Serializable) resultBean.getData());
                        AppTools.startForwardActivity(activity, DeviceScanActivity.class, bundle, false);
                    }
                }
                break;

            // 条码，按条码查询产品
            case 2:
                if (resultBean.getData() instanceof String) {
                    String str = (String) resultBean.getData();
                    // Asynchronous barcode lookup: the first Action1 handles the ApiResult, and
                    // the second handles any error raised by the stream.
                    ApiBind.getInstance().getProductByBarCode(str).subscribe(new Action1<ApiResult<DeviceProductBean>>() {
                                                                                 @Override
                                                                                 public void call(ApiResult<DeviceProductBean> deviceProductBeanApiResult) {
                                                                                     // Code 0 means the request succeeded. A success with
                                                                                     // no product means the barcode matches no product
                                                                                     // and is reported as a BindException with
                                                                                     // INVALID_QR_RULE. A non-zero code reports the
                                                                                     // server message as a plain Exception.
                                                                                     if (deviceProductBeanApiResult.getCode() == 0) {
                                                                                         if (deviceProductBeanApiResult.getData() == null) {
                                                                                             HetBindUiSdkManager.getInstance().onFailed(new BindException("qr code is error rule", ErrorCode.INVALID_QR_RULE));
                                                                                             return;
                                                                                         }

                                                                                         DeviceProductBean deviceProductBean = deviceProductBeanApiResult.getData();
                                                                                         if (deviceProductBean != null) {
                                                                                             // The scanned barcode is stored on the product
                                                                                             // before it is bundled for the Wi-Fi input screen;
                                                                                             // this path does not use DeviceScanActivity.
                                                                                             deviceProductBean.setQrCode((String) resultBean.getData());

                                                                                             Bundle bundle = new Bundle();
                                                                                             bundle.putSerializable("DeviceProductBean", deviceProductBean);

                                                                                             AppTools.startForwardActivity(activity, DeviceInputWiFiActivity.class, bundle, false);
                                                                                         }
                                                                                     } else {
                                                                                         HetBindUiSdkManager.getInstance().onFailed(new Exception(deviceProductBeanApiResult.getMsg()));
                                                                                     }
                                                                                 }
                                                                             },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Transport or stream errors go to the same failure callback
                                    // as API errors.
                                    HetBindUiSdkManager.getInstance().onFailed(throwable);
                                }
                            });
                }
                break;

            // 二维码数据，按产品 id 查询产品
            case 1:
            // Command 1 and the app-decoder command 3 share one lookup, keyed by the payload's
            // getA value turned into a string, with null as the second argument.
            case 3:
                if (resultBean.getData() instanceof QrCodeBean) {
                    final QrCodeBean qrCodeBean = (QrCodeBean) resultBean.getData();
                    ApiBind.getInstance().getProductByIdOrCode(String.valueOf(qrCodeBean.getA()), null).subscribe(new Action1<ApiResult<DeviceProductBean>>() {
                                                                                                                         @Override
                                                                                                                         public void call(ApiResult<DeviceProductBean> deviceProductBeanApiResult) {

                                                                                                                             if (deviceProductBeanApiResult.getCode() == 0) {
                                                                                                                                 // A success without data ends here, with no
                                                                                                                                 // navigation and no failure callback.
                                                                                                                                 DeviceProductBean deviceProductBean = deviceProductBeanApiResult.getData();

                                                                                                                                 if (deviceProductBean != null) {
                                                                                                                                     // The MAC and IMEI come from the scanned payload,
                                                                                                                                     // not from the server, and are copied onto the
                                                                                                                                     // product before either screen opens.
                                                                                                                                     deviceProductBean.setDeviceMacAddr(qrCodeBean.getM());
                                                                                                                                     deviceProductBean.setImei(qrCodeBean.getI());

                                                                                                                                     // Bind types that BindConst supports get
                                                                                                                                     // BindMode.QRCODE and the device scan screen; any
                                                                                                                                     // other type goes to Wi-Fi input without that mode
                                                                                                                                     // being set.
                                                                                                                                     if (BindConst.isSupportedType(deviceProductBean.getBindType())) {
                                                                                                                                         Bundle bundle = new Bundle();
                                                                                                                                         deviceProductBean.setBindMode(BindMode.QRCODE);
                                                                                                                                         bundle.putSerializable("DeviceProductBean", deviceProductBean);
                                                                                                                                         AppTools.startForwardActivity(activity, DeviceScanActivity.class, bundle, false);
                                                                                                                                     } else {
                                                                                                                                         Bundle bundle = new Bundle();
                                                                                                                                         bundle.putSerializable("DeviceProductBean", deviceProductBeanApiResult.getData());
                                                                                                                                         AppTools.startForwardActivity(activity, DeviceInputWiFiActivity.class, bundle, false);
                                                                                                                                     }
                                                                                                                                 }
                                                                                                                             } else {
                                                                                                                                 HetBindUiSdkManager.getInstance().onFailed(new Exception(deviceProductBeanApiResult.getMsg()));
                                                                                                                             }
                                                                                                                         }
                                                                                                                     },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    HetBindUiSdkManager.getInstance().onFailed(throwable);
                                }
                            });
                }
                break;
        }
    }

}
