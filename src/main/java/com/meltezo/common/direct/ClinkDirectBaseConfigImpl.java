/*
 * Sets up and registers directly connected devices for module id 156. When ProductData holds a
 * product factory, configuration and registration are handed to it. Otherwise configuration picks
 * an identifier from the DeviceTempBean args and reports done at once. Registration then fills in
 * any missing APIs and posts that identifier as JSON through httpApi.onUpdate. It then polls
 * httpApi.onBind with the returned device id every 500 ms until a non-null DeviceBean arrives or
 * the static retry budget runs out. Destroy sets isDestory and clears the main-thread handler,
 * which drops any retries still queued.
 */
package com.meltezo.common.direct;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.direct.interceptor.DirectBaseInterceptor;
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
 * clink,直连设备,接口配网
 */
public class ClinkDirectBaseConfigImpl extends ClinkModuleFactory {
    private static final String TAG = "ClinkDirectBaseConfigImpl";

    /**
     * Main-looper handler that runs the delayed bind-state retries; onModuleDestroy removes every
     * callback queued on it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by onModuleDestroy and cleared again by bind(); the null-response retry path checks it
     * both before and after its delay.
     */
    protected AtomicBoolean isDestory = new AtomicBoolean(false);

    private BaseClinkProductFactory factory;
    private DeviceTempBean deviceTempBean;
    /**
     * Total bind-state queries per bind: count starts at 0 and is pre-incremented before each
     * retry, so retries run for count 1 to 9 and the query made when count reaches 10 never
     * happens, which gives 10 queries.
     */
    private static final int GET_BIND_STATE_COUNT = 10;
    /**
     * Static, so one counter is shared by every instance of this class.
     */
    private static int count = 0;

    public ClinkDirectBaseConfigImpl() {
        //注册interceptor
        ModuleApiService.registerClass(DirectBaseInterceptor.class);
    }

    @Override
    protected int getClinkModuleId() {
        return 156;
    }

    /**
     * Returns 0 when configuration is handed to the factory or reported done, and 1 when
     * moduleBean, permissionApi or qrScanApi is missing.
     */
    @Override
    protected int onModuleStartConfig(Activity activity, ModuleBean moduleBean) {
        Logc.info(TAG, "onProductStartConfig");
        if (moduleBean != null && permissionApi != null && qrScanApi != null) {
            factory = ProductData.getInstance().getFactory();
            if (factory != null) {//产品模块中如果有实现,走产品工厂类实现的方法
                factory.setModuleApi(moduleApi);
                return factory.onModuleConfig(activity, moduleBean, onModuleConfigListener);
            }
            // The args are cast without a type check. The identify priority is mac, then imei, sn
            // and identifier; for example, with mac empty and imei "X" the identify becomes "X".
            // If all four are empty, identify is left unchanged.
            deviceTempBean = (DeviceTempBean) moduleBean.getArgs();
            //组装设备数据
            if (!TextUtils.isEmpty(deviceTempBean.mac)) {
                moduleBean.setIdentify(deviceTempBean.mac);
            } else if (!TextUtils.isEmpty(deviceTempBean.imei)) {
                moduleBean.setIdentify(deviceTempBean.imei);
            } else if (!TextUtils.isEmpty(deviceTempBean.sn)) {
                moduleBean.setIdentify(deviceTempBean.sn);
            } else if (!TextUtils.isEmpty(deviceTempBean.identifier)) {
                moduleBean.setIdentify(deviceTempBean.identifier);
            }
            //配网成功，传递配网信息
            onModuleConfigListener.onDone(moduleBean);
            return 0;
        }
        return 1;
    }

    /**
     * Keeps the deviceTempBean from configuration if one was set, and lazily looks up any missing
     * APIs. It returns bind()'s result only when args exist, otherwise 1.
     */
    @Override
    protected int onModuleStartRegiter(ModuleBean moduleBean) {
        Logc.info(TAG, "onProductStartBind");
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {//产品模块中如果有实现,走产品工厂类实现的方法
            return factory.onModuleConnect(moduleBean, onModuleRegisterListener);
        }

        if (deviceTempBean == null) {
            deviceTempBean = (DeviceTempBean) moduleBean.getArgs();
        }
        if (qrScanApi == null) {
            qrScanApi = ModuleApiService.getModule(QrScanner.class);
        }
        if (permissionApi == null) {
            permissionApi = ModuleApiService.getModule(PermissionRequester.class);
        }
        // httpApi may still be null after this step; bind() then falls back to looking it up in
        // ModuleApiService.
        if (moduleApi != null && moduleApi instanceof NetWorkApi) {
            NetWorkApi netWorkApi = (NetWorkApi) moduleApi;
            socketUdpApi = netWorkApi.getRequestApi();
            httpApi = (HttpResponseListener) netWorkApi.getResponseListener();
            if (httpApi == null) {
                Logc.alert("httpApi is null");
            }
        }
        if (deviceTempBean != null) {
            return bind();
        }
        return 1;
    }

    @Override
    protected void onModuleStopConfig() {
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {//产品模块中如果有实现,走产品工厂类实现的方法
            factory.onStopConfig();
        }
    }

    /**
     * isDestory is set before the callbacks are cleared, so a null bind-state response that
     * arrives afterwards does not schedule a new retry.
     */
    @Override
    protected void onModuleDestroy() {
        isDestory.set(true);
        handler.removeCallbacksAndMessages(null);
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {//产品模块中如果有实现,走产品工厂类实现的方法
            factory.onDestroy();
        }
        // Dropping the field is harmless because every lifecycle method re-reads the factory from
        // ProductData.
        factory = null;
    }

    /**
     * Sends one key named after the chosen source plus wifiId and deviceId holding the same value;
     * for example, mac "AA" gives {"mac":"AA","wifiId":"AA","deviceId":"AA"}. Returns 0 once the
     * request is issued, and the outcome reaches onModuleRegisterListener asynchronously.
     */
    private int bind() {
        Logc.v("bind====: onProductStartBind");
        // Cleared so that a bind started after a destroy can poll again.
        isDestory.set(false);
        String data = null;
        String identifier = null;

        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(deviceTempBean.mac)) {
                identifier = deviceTempBean.mac;
                jsonObject.put("mac", identifier);
            } else if (!TextUtils.isEmpty(deviceTempBean.imei)) {
                identifier = deviceTempBean.imei;
                jsonObject.put("imei", identifier);
            } else if (!TextUtils.isEmpty(deviceTempBean.sn)) {
                identifier = deviceTempBean.sn;
                jsonObject.put("sn", identifier);
            } else if (!TextUtils.isEmpty(deviceTempBean.identifier)) {
                identifier = deviceTempBean.identifier;
                jsonObject.put("identifier", identifier);
            }
            //两个都填相同的identifier
            jsonObject.put("wifiId", identifier);
            jsonObject.put("deviceId", identifier);

            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // The error is reported, but execution continues and onUpdate is still called with
            // data left null.
            onModuleRegisterListener.onError(1, e);
        }

        if (httpApi == null) {
            httpApi = ModuleApiService.getModule(HttpResponseListener.class);
        }

        // Copied to a final local so the anonymous callback can capture it.
        final String finalIdentifier = identifier;
        // The product id is sent as its decimal string.
        httpApi.onUpdate(String.valueOf(moduleBean.getProductId()), identifier, data, new ResultCallback<BindSucessBean>() {
            @Override
            public void onFailed(int code, Throwable e) {
                if (onModuleRegisterListener != null) {
                    onModuleRegisterListener.onMessage(code, e.getMessage());
                }
                if (onModuleRegisterListener != null) {
                    onModuleRegisterListener.onError(code, e);
                }
            }

            @Override
            public void onResponse(BindSucessBean result) {
                // A null result ends registration with error code 1, and no polling starts.
                if (result == null) {
                    Logc.error("bind====: bind failed : BindSucessBean is null");
                    Logc.report(new Throwable("BindSucessBean is null"));
                    onModuleRegisterListener.onError(1, new Exception("BindSucessBean is null"));
                    return;
                }
                // Resets the shared retry counter before the first bind-state query.
                count = 0;
                Logc.v("bind====: bind success");
                //绑定成功，获取绑定成功信息
                getBindState(result, finalIdentifier);

            }

            @Override
            public void onComplete() {
            }
        });
        return 0;
    }

    /**
     * 查询绑定状态
     */
    private void getBindState(final BindSucessBean result, final String identifier) {
        // Queries bind status using the device id from the onUpdate result. A failure or a null
        // body retries after 500 ms on the main thread, and a non-null DeviceBean goes to
        // onSuccess.
        httpApi.onBind(result.getDeviceId(), new ResultCallback<DeviceBean>() {
            @Override
            public void onFailed(final int code, final Throwable e) {
                // Unlike the null-response path, this retry does not consult isDestory; only
                // clearing the handler in onModuleDestroy cancels it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (++count < GET_BIND_STATE_COUNT) {
                            getBindState(result, identifier);
                        } else {
                            Logc.error("bind====: getBindState failed : " + e.getMessage());
                            // After the last attempt, the final failure's code is sent to both
                            // onMessage and onError.
                            onModuleRegisterListener.onMessage(code, e.getMessage());
                            onModuleRegisterListener.onError(code, e);
                            Logc.report(e);
                        }
                    }
                }, 500);

            }

            @Override
            public void onResponse(DeviceBean deviceBean) {

                if (deviceBean == null) {
                    Logc.warn(TAG, "onResponse: getBindState return null");
                    // Checked here and again inside the runnable, since a destroy can happen
                    // during the 500 ms wait.
                    if (isDestory.get()) {
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestory.get()) {
                                return;
                            }

                            if (++count < GET_BIND_STATE_COUNT) {
                                getBindState(result, identifier);
                            } else {
                                Logc.error("bind====: getBindState failed : DeviceBean is null");
                                Logc.report(new Throwable("DeviceBean is null"));
                                // When the retries run out, registration ends with error code 1.
                                onModuleRegisterListener.onError(1, new Exception("getBindState is null"));
                            }
                        }
                    }, 500);
                } else {
                    onModuleRegisterListener.onSuccess(deviceBean);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
