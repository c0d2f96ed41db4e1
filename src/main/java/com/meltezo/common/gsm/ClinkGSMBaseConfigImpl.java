/*
 * Drives configuration and registration for module id 156, where a GSM device is bound by
 * identifier instead of over Wi-Fi. Each lifecycle step first asks the ProductData singleton for a
 * product factory and hands the work to it when there is one. Without a factory,
 * onModuleStartConfig sets the module identify from the device args and reports done.
 * onModuleStartRegiter then wires the network APIs and calls bind, which posts the identifier to
 * the server and polls the bind state on a main-thread handler until a device comes back or the
 * retry limit is reached. onModuleDestroy sets isDestory and clears pending polls.
 */
package com.meltezo.common.gsm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.gsm.interceptor.GSMBaseInterceptor;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.api.net.HttpResponseListener;
import com.calsalio.module.api.net.ResultCallback;
import com.calsalio.module.api.permission.PermissionRequester;
import com.calsalio.module.api.qr.QrScanner;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.impl.ClinkModuleFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   :GSM模组配置实现类
 */
public class ClinkGSMBaseConfigImpl extends ClinkModuleFactory {

    private static final String TAG = "ClinkDirectBaseConfigImpl";
    /**
     * Poll attempt counter; it is static, so every instance shares it, and each successful update
     * response resets it to 0.
     */
    private static int count;
    private static final int GET_BIND_STATE_COUNT = 10;
    private BaseClinkProductFactory factory;
    DeviceTempBean deviceTempBean;
    /**
     * Main-looper handler that spaces out bind-state polls; removing its callbacks on destroy
     * cancels any queued retry.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set on destroy and cleared at the start of bind; the null-response retry path checks it
     * before and after each delay.
     */
    protected AtomicBoolean isDestory = new AtomicBoolean(false);
    public ClinkGSMBaseConfigImpl() {
        ModuleApiService.registerClass(GSMBaseInterceptor.class);
    }

    @Override
    protected void onModuleDestroy() {
        isDestory.set(true);
        handler.removeCallbacksAndMessages(null);
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            factory.onDestroy();
        }

        factory = null;
    }


    @Override
    protected int onModuleStartConfig(Activity activity, final ModuleBean moduleBean) {
        Logc.debug(TAG, "onProductStartConfig");

        // Returns 1 when the module bean, the permission API or the QR scanner API is missing,
        // before any factory is consulted.
        if (moduleBean == null || permissionApi == null || qrScanApi == null) {
            return 1;
        }

        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            factory.setModuleApi(moduleApi);
            return factory.onModuleConfig(activity, moduleBean, onModuleConfigListener);
        }

        // Identify priority here is MAC, IMEI, SN, then the generic identifier, and identify is
        // left unchanged when all are empty. bind puts SN first instead, so a device with both an
        // SN and a MAC is identified by MAC here but sent by SN.
        deviceTempBean = (DeviceTempBean) moduleBean.getArgs();
        if (!TextUtils.isEmpty(deviceTempBean.mac)) {
            moduleBean.setIdentify(deviceTempBean.mac);
        } else if (!TextUtils.isEmpty(deviceTempBean.imei)) {
            moduleBean.setIdentify(deviceTempBean.imei);
        } else if (!TextUtils.isEmpty(deviceTempBean.sn)) {
            moduleBean.setIdentify(deviceTempBean.sn);
        } else if (!TextUtils.isEmpty(deviceTempBean.identifier)) {
            moduleBean.setIdentify(deviceTempBean.identifier);
        }
        onModuleConfigListener.onDone(moduleBean);
        return 0;
    }

    @Override
    protected int onModuleStartRegiter(final ModuleBean moduleBean) {
        Logc.debug(TAG, "onProductStartBind");

        factory = ProductData.getInstance().getFactory();
        // Keeps the args from onModuleStartConfig when that step ran; otherwise they are read from
        // this module bean.
        if (deviceTempBean == null)
            deviceTempBean = (DeviceTempBean) moduleBean.getArgs();

        // Missing scanner and permission APIs are looked up here, since the config step may not
        // have set them.
        if (qrScanApi == null) {
            qrScanApi = ModuleApiService.getModule(QrScanner.class);
        }

        if (permissionApi == null) {
            permissionApi = ModuleApiService.getModule(PermissionRequester.class);
        }

        // When the module API is a NetWorkApi, its request and response sides become the socket
        // and HTTP APIs; httpApi may still be null afterwards, in which case bind fetches it from
        // ModuleApiService.
        if (moduleApi != null && moduleApi instanceof NetWorkApi) {

            NetWorkApi netWorkApi = (NetWorkApi) moduleApi;
            socketUdpApi = netWorkApi.getRequestApi();
            httpApi = (HttpResponseListener) netWorkApi.getResponseListener();

            if (httpApi == null) {
                Logc.warning("httpApi is null");
            }

        }

        if (factory != null) {
            return factory.onModuleConnect(moduleBean, onModuleRegisterListener);
        }

        // Returns 1 when neither a factory nor device args are available.
        if (deviceTempBean != null) {
            return bind();
        }
        return 1;
    }


    @Override
    protected void onModuleStopConfig() {
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            factory.onStopConfig();
        }
    }

    @Override
    protected int getClinkModuleId() {
        return 156;
    }

    /**
     * Sends the update request, then polls the bind state. The identifier comes from SN, then MAC,
     * then IMEI, then the args identifier, and the same value fills wifiId and deviceId.
     */
    private int bind() {
        Logc.info("bind====: onProductStartBind");
        isDestory.set(false);

        // identifier holds the raw value, and identify holds the JSON body built from it.
        String identifier = null;
        String identify = null;

        try {
            JSONObject jsonObject = new JSONObject();
            // For sn 'SN001', the body holds sn, wifiId and deviceId all set to SN001. With only
            // the generic identifier set, no typed key is written. With nothing set, org.json
            // drops the null wifiId and deviceId entries.
            if (!TextUtils.isEmpty(deviceTempBean.sn)) {
                identifier = deviceTempBean.sn;
                jsonObject.put("sn", identifier);
            } else if (!TextUtils.isEmpty(deviceTempBean.mac)) {
                identifier = deviceTempBean.mac;
                jsonObject.put("mac", identifier);
            } else if (!TextUtils.isEmpty(deviceTempBean.imei)) {
                identifier = deviceTempBean.imei;
                jsonObject.put("imei", identifier);
            } else if (!TextUtils.isEmpty(deviceTempBean.identifier)) {
                identifier = deviceTempBean.identifier;
            }
            jsonObject.put("wifiId", identifier);
            jsonObject.put("deviceId", identifier);

            identify = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            onModuleRegisterListener.onError(1, e);
        }

        if (httpApi == null)
            httpApi = ModuleApiService.getModule(HttpResponseListener.class);

        final String finalIdentifier = identifier;
        // Sends the product id, raw identifier and JSON body to the server. bind returns 0 at
        // once, and the outcome arrives only through onModuleRegisterListener.
        httpApi.onUpdate(String.valueOf(moduleBean.getProductId()), identifier, identify, new ResultCallback<BindSucessBean>() {
            @Override
            public void onFailed(int code, Throwable e) {
                if (onModuleRegisterListener != null)
                    onModuleRegisterListener.onMessage(code, e.getMessage());
                if (onModuleRegisterListener != null)
                    onModuleRegisterListener.onError(code, e);
            }

            @Override
            public void onResponse(BindSucessBean response) {
                if(response == null){
                    Logc.error("bind====: bind failed : BindSucessBean is null");
                    Logc.logThrowable(new Throwable("BindSucessBean is null"));
                    onModuleRegisterListener.onError(1, new Exception("BindSucessBean is null"));
                    return;
                }
                // Resets the shared poll counter so that this bind gets the full number of
                // attempts.
                count = 0;
                Logc.info("bind====: bind success");
                getBindState(response, finalIdentifier);
            }

            @Override
            public void onComplete() {
            }
        });
        return 0;
    }

    private void getBindState(final BindSucessBean result, final String identifier) {
        // Polls with the device id from the update response; a non-null DeviceBean goes straight
        // to onSuccess.
        httpApi.onBind(result.getDeviceId(), new ResultCallback<DeviceBean>() {
            @Override
            public void onFailed(int code, Throwable e) {
                // Each failure waits 500 ms and retries while the pre-incremented count stays
                // below 10. Counts 1 to 9 retry, and the tenth onBind failure reports the error,
                // so one bind makes at most ten calls with about 4.5 s of waits between them.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (++count < GET_BIND_STATE_COUNT) {
                            getBindState(result, identifier);
                        } else {
                            Logc.error("bind====: getBindState failed : " + e.getMessage());
                            onModuleRegisterListener.onMessage(code, e.getMessage());
                            onModuleRegisterListener.onError(code, e);
                            Logc.logThrowable(e);
                        }
                    }
                }, 500);
            }


            @Override
            public void onResponse(DeviceBean response) {
                // A null device counts as one more failed attempt against the same limit, but the
                // polling stops quietly once the module is destroyed.
                if(response == null){
                    Logc.warn(TAG, "onResponse: getBindState return null");
                    if(isDestory.get()){
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again after the delay, since destroy can happen while the
                            // retry is waiting.
                            if(isDestory.get()){
                                return;
                            }
                            if (++count < GET_BIND_STATE_COUNT) {
                                getBindState(result, identifier);
                            } else {
                                Logc.error("bind====: getBindState failed : DeviceBean is null");
                                Logc.logThrowable(new Throwable("DeviceBean is null"));
                                onModuleRegisterListener.onError(1, new Exception("getBindState is null"));
                            }
                        }
                    }, 500);
                    return;
                }
                onModuleRegisterListener.onSuccess(response);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
