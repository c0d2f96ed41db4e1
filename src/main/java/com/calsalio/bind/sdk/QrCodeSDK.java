/*
 * Turns scanned QR text into a device product and reports it through one shared callback.
 * processResult offers the text to an optional filter first, then to a built-in decoder, an
 * optional custom decoder and any registered scan modules, producing a result tagged with a
 * command. handleResult then either delivers a product directly or looks one up over HTTP. The
 * listener, filter, custom decoder and scanner launcher are fields on a single lazily created
 * instance, so each setter affects only calls made after it.
 */
package com.calsalio.bind.sdk;

import android.content.Context;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.decode.QrDecoder;
import com.calsalio.bind.sdk.qrcode.bean.HeTQrResultBean;
import com.calsalio.bind.sdk.qrcode.bean.QrCodeBean;
import com.calsalio.bind.sdk.qrcode.callback.OnQrScanListener;
import com.calsalio.bind.sdk.qrcode.callback.QrBindCallback;
import com.calsalio.bind.sdk.qrcode.callback.QrErrorListener;
import com.calsalio.bind.sdk.qrcode.callback.QrResultFilter;
import com.calsalio.bind.sdk.qrcode.callback.QrScanStarter;
import com.calsalio.bind.sdk.qrcode.decode.impl.HeTQrDecoder;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.qr.QrScanModule;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 二维码处理
 */
public class QrCodeSDK {
    /**
     * Created on the first getInstance call; every setter below writes shared state on this one
     * object.
     */
    private static QrCodeSDK instance;
    private QrBindCallback resultListener;
    private QrResultFilter interceptor;
    private QrDecoder qrDecoder;
    private QrScanStarter scanSDK;

    /**
     * 单例获取
     *
     * @return QrCodeSDK 单例
     */
    public static QrCodeSDK getInstance() {
        // The outer null test skips the lock once the instance exists; the inner test under the
        // class lock stops two first callers from each building one.
        if (instance == null) {
            synchronized (QrCodeSDK.class) {
                if (instance == null) {
                    instance = new QrCodeSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 处理二维码结果
     *
     * @param result 二维码扫码内容
     * @return true 可以处理，false 不能处理
     */
    public boolean processResult(String result) {
        HeTQrResultBean heTQrResultBean = null;

        // 若有设置过滤器，优先使用过滤器(若处理，不使用默认处理)
        if (interceptor != null) {
            // A filter returning true claims the text: the method returns true at once, and
            // neither decoding nor handleResult runs. A false answer falls through to the default
            // path.
            boolean accept = interceptor.accept(result);
            if (accept) {
                return accept;
            }
        }

        // 默认解析
        HeTQrDecoder heTQrDecoder = new HeTQrDecoder();
        HeTQrResultBean heTResult = heTQrDecoder.onDecode(result);
        // The custom decoder is consulted only when the built-in one yields a QrCodeBean. If the
        // custom decoder returns null, the built-in result stands; otherwise it is replaced by a
        // command 3 result, which handleResult treats like command 1.
        if (heTResult != null && heTResult.getData() instanceof QrCodeBean && qrDecoder != null) {
            //使用自定义解析器
            QrCodeBean heTResultQrCode = qrDecoder.onDecode(result);
            if (heTResultQrCode != null) {
                heTResult = new HeTQrResultBean();
                heTResult.setCommand(3);
                heTResult.setData(heTResultQrCode);
            }
        }else {
            //交给各模块拦截处理
            List<QrScanModule> list = ModuleApiService.getModules(QrScanModule.class);
            // This branch runs whenever the condition above fails, including when the built-in
            // decoder yields a QrCodeBean but no custom decoder is set. Each module returning
            // anything but -1 replaces the current result with a command 2 result carrying the raw
            // text. For example, a built-in command 1 result plus one claiming module ends as
            // command 2 and triggers a barcode lookup.
            if (null != list && !list.isEmpty()) {
                for (QrScanModule module : list) {
                    // Null entries in the module list are skipped rather than stopping the loop.
                    if (null == module)
                        continue;
                    int moduleCode = module.onInterceptor(result);
                    if (moduleCode != -1) {
                        heTResult = new HeTQrResultBean();
                        heTResult.setCommand(2);
                        heTResult.setData(result);
                    }
                }
            }

        }

        if (heTResult != null) {
            // The raw text is kept on the result so the product lookups can copy it onto the
            // returned product.
            heTResult.setQrCode(result);
        }
        heTQrResultBean = heTResult;
        // SDK自带处理
        handleResult(heTResult);


        // True means a decoder or module recognised the text; the lookup started by handleResult
        // can still fail later through the listener.
        return heTQrResultBean != null;
    }

    /**
     * Receives every outcome from handleResult. The field is read when each callback fires, so
     * replacing it during a request redirects the remaining callbacks.
     */
    public void setResultListener(QrBindCallback onQrCodeDecodeListener) {
        resultListener = onQrCodeDecodeListener;
    }

    public void setInterceptor(QrResultFilter interceptor) {
        this.interceptor = interceptor;
    }

    public void setQrDecoder(QrDecoder qrDecoder) {
        this.qrDecoder = qrDecoder;
    }

    /**
     * 实现启动二维码扫描的接口
     */
    public void setScanSDK(QrScanStarter scanSDK) {
        this.scanSDK = scanSDK;
    }

    /**
     * 设置开始扫描二维码
     *
     * @param context 上下文
     * @param listen  二维码扫描回调
     */
    public void startScan(Context context, OnQrScanListener listen) {
        // Uses camera 0 and, through the chain below, no error callback, automatic finish and
        // isZxing false.
        startScanWithCamera(context, listen, 0);
    }

    /**
     * 设置开始扫描二维码
     *
     * @param context  上下文
     * @param listen   二维码扫描回调
     * @param cameraId 二维码扫描打开的摄像头ID
     */
    public void startScanWithCamera(Context context, OnQrScanListener listen, int cameraId) {
        startScanWithErrorCallback(context, listen, null, cameraId);
    }

    /**
     * @param context  上下文
     * @param listen   二维码扫描回调
     * @param cameraId 二维码扫描打开的摄像头ID
     * @param isFinish 是否自动退出扫描
     */
    public void startScanWithCameraFinish(Context context, OnQrScanListener listen, int cameraId, boolean isFinish) {
        startScanWithCallbacks(context, listen, null, cameraId, isFinish);
    }

    /**
     * 设置开始扫描二维码
     *
     * @param context       上下文
     * @param listen        二维码扫描回调
     * @param errorCallback 二维码扫描错误回调
     * @param cameraId      二维码扫描打开的摄像头ID
     */
    public void startScanWithErrorCallback(Context context, OnQrScanListener listen, QrErrorListener errorCallback, int cameraId) {
        startScanWithCallbacks(context, listen, errorCallback, cameraId, true);
    }

    /**
     * @param context       上下文
     * @param listen        二维码扫描回调
     * @param errorCallback 二维码扫描错误回调
     * @param cameraId      二维码扫描打开的摄像头ID
     * @param isFinish      是否自动退出扫描
     */
    public void startScanWithCallbacks(Context context, OnQrScanListener listen, QrErrorListener errorCallback, int cameraId, boolean isFinish) {
        startScanImpl(context, listen, errorCallback, cameraId, isFinish, false);
    }

    /**
     * Every start variant ends here; nothing happens unless a scanner launcher was set with
     * setScanSDK.
     */
    public void startScanImpl(Context context, OnQrScanListener listen, QrErrorListener errorCallback, int cameraId, boolean isFinish, boolean isZxing) {
        if (scanSDK != null) {
            scanSDK.start(context, listen, errorCallback, cameraId, isFinish, isZxing);
        }
    }

    /**
     * 设置扫描二维码时是否自动退出扫描
     *
     * @param context 上下文
     * @param listen  二维码扫描回调
     * @param isFinish 是否自动退出扫描
     */
    public void startScanAndFinish(Context context, OnQrScanListener listen, boolean isFinish) {
        startScanWithCameraFinish(context, listen, 0, isFinish);
    }

    /**
     * Dispatches on the command. 0 delivers a ready product with code 0, 1 and 3 look up a product
     * by the code's getA value, and 2 looks one up by barcode. Other commands, or data of the
     * wrong type, produce no callback.
     */
    private void handleResult(final HeTQrResultBean result) {
        if (null == result) {
            return;
        }
        switch (result.getCommand()) {
            case 0:
                if (result.getData() instanceof DevProductBean) {
                    final DevProductBean productBean = (DevProductBean) result.getData();
                    if (resultListener != null) {
                        resultListener.onSuccess(0, productBean);
                    }
                }
                break;
            case 1: //设备二维码
            case 3: //设备二维码
                if (result.getData() instanceof QrCodeBean) {
                    final QrCodeBean qrCodeBean = (QrCodeBean) result.getData();
                    if (resultListener != null) {
                        // onFinish is reported before the lookup request is subscribed, not after
                        // the request completes.
                        resultListener.onFinish();
                    }
                    //去后台获取设备信息
                    BindHttpApi.getInstance().getProductByCode(String.valueOf(qrCodeBean.getA()), null)
                            .subscribe(new Action1<ApiResult<DevProductBean>>() {
                                @Override
                                public void call(ApiResult<DevProductBean> httpDataResultBean) {
                                    // A zero code with non-null data copies the QR code's MAC,
                                    // IMEI and raw text onto the product, then reports onSuccess
                                    // with 1 if the bind type is supported and 2 otherwise. A zero
                                    // code with null data reports nothing. Any other code is
                                    // reported as an exception carrying the server message.
                                    if (httpDataResultBean.getCode() == 0) {
                                        DevProductBean productBean = httpDataResultBean.getData();
                                        if (productBean != null) {
                                            productBean.setDeviceMacAddr(qrCodeBean.getM());
                                            productBean.setImei(qrCodeBean.getI());
                                            productBean.setQrCode(result.getQrCode());
                                            if (MacAndImeiUtil.isBindTypeSupported(productBean.getBindType())) {
                                                if (resultListener != null) {
                                                    resultListener.onSuccess(1, productBean);
                                                }
                                            } else {
                                                if (resultListener != null) {
                                                    resultListener.onSuccess(2, productBean);
                                                }
                                            }
                                        }
                                    } else {
                                        if (resultListener != null) {
                                            resultListener.onException(new Exception(httpDataResultBean.getMsg()));
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Request failures arrive here instead of in the result
                                    // action.
                                    if (resultListener != null) {
                                        resultListener.onException(throwable);
                                    }
                                }
                            }, new Action0() {
                                // In RxJava 1 this third action runs when the request observable
                                // completes, and it reports onStart to the listener at that point.
                                @Override
                                public void call() {
                                    if (resultListener != null) {
                                        resultListener.onStart();
                                    }
                                }
                            });
                }
                break;
            case 2:
                if (result.getData() instanceof String) {
                    // 获取产品信息
                    final String barCode = (String) result.getData();

                    if (resultListener != null) {
                        resultListener.onFinish();
                    }
                    BindHttpApi.getInstance().getProductByBarCode(barCode).subscribe(new Action1<ApiResult<DevProductBean>>() {
                        @Override
                        public void call(ApiResult<DevProductBean> httpDataResultBean) {
                            if (httpDataResultBean.getCode() == 0) {
                                // Unlike the device-code path, a successful response without a
                                // product is reported as an exception here.
                                if (httpDataResultBean.getData() == null) {
                                    if (resultListener != null) {
                                        resultListener.onException(new Exception("qr code is error rule"));
                                    }
                                    return;
                                }
                                DevProductBean productBean = httpDataResultBean.getData();
                                if (productBean != null) {
                                    // The barcode is stored as the product's QR code, and success
                                    // is always reported with code 2 without any bind type check.
                                    productBean.setQrCode((String) result.getData());
                                    if (resultListener != null) {
                                        resultListener.onSuccess(2, productBean);
                                    }
                                }
                            } else {
                                if (resultListener != null) {
                                    resultListener.onException(new Exception(httpDataResultBean.getMsg()));
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (resultListener != null) {
                                resultListener.onException(throwable);
                            }
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            if (resultListener != null) {
                                resultListener.onStart();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
