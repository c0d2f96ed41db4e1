/*
 * Abstract base for product binding factories: it turns the module lifecycle callbacks of
 * ClinkModuleFactory (start config, start register, stop config, destroy) into product hooks that
 * subclasses implement. A bind usually runs getHetUserId, which builds an identifier and calls
 * bindForCLink. bindForCLink posts it with httpApi.onUpdate and, on a BindSucessBean, either maps
 * the serial through mappingSerial or goes straight to getBindState. getBindState polls onBind
 * every 500 ms until a DeviceBean arrives or the retries run out, and reports the result to
 * onModuleRegisterListener. The static retry counter, the isDestory flag and the main-thread
 * handler tie these steps together. Destroy clears pending retries and start-register re-arms
 * them.
 */
package com.meltezo.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.api.CommonApi;
import com.meltezo.common.api.CommonApiResult;
import com.meltezo.common.api.DetailApi;
import com.meltezo.common.base.product.BaseProduct;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.hetloginbizsdk.api.account.HetUserApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.log.Logc;
import com.calsalio.module.api.net.ResultCallback;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.interceptor.InterceptorCallback;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.impl.ClinkModuleFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 路由调用产品选择控制层
 */
public abstract class BaseClinkProductFactory extends ClinkModuleFactory implements BaseProduct {
    public static final String TAG = "BaseClinkProductFactory";
    public Context context;
    /**
     * Zero means unset; getProductId then falls back to moduleBean.
     */
    protected int productId = 0;
    protected DevGuideInterceptor interceptor;
    /**
     * Bound to the main looper, so every delayed retry runs on the UI thread; onModuleDestroy
     * removes all of its pending work.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by onModuleDestroy and cleared by onModuleStartRegiter; the null-response retry path
     * checks it before scheduling and again before running.
     */
    protected AtomicBoolean isDestory = new AtomicBoolean(false);
    protected AtomicBoolean hasPermissions = new AtomicBoolean(true);
    /**
     * Stored by onInterceptor just before the call is handed to the interceptor.
     */
    protected InterceptorCallback wiFiInoutActivityCallback;
    /**
     * Static, so every factory instance shares one retry counter; bindForCLink resets it to 0
     * before polling starts.
     */
    private static int count = 0;
    /**
     * Retry limit: the first call plus nine retries gives ten onBind requests. After the tenth
     * fails, count reaches 10 and the error is reported, about 5 s of delays in all.
     */
    private static final int GET_BIND_STATE_COUNT = 10;

    /**
     * 删除设备
     */
    private void deleteDevice(String deviceId) {
        // Called when serial mapping fails, to undo a bind that has just succeeded; both the
        // result and any error are only logged.
        DetailApi.getApi().unbind(deviceId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                Logc.debug(TAG, "unbind : " + s);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Logs only when the throwable carries a message, so bare exceptions pass
                // silently.
                if (null != throwable && null != throwable.getMessage()) {
                    Logc.error(TAG, throwable);
                }
            }
        });
    }

    /**
     * 获取设备的属性信息
     */
    private void getBindState(BindSucessBean result, final String identifier) {
        // Polls the server for the bound device's data; failures and null replies both retry
        // through the shared count.
        httpApi.onBind(result.getDeviceId(), new ResultCallback<DeviceBean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onFailed(final int code, final Throwable e) {
                // Every failure waits 500 ms before the next attempt; onModuleDestroy drops any
                // retry still pending in the handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        count++;
                        if (count < GET_BIND_STATE_COUNT) {
                            getBindState(result, identifier);
                        } else {
                            Logc.printError("bind====: getBindState failed : " + e.getMessage());
                            // Once the retries run out, the server's code and message go to the
                            // listener both as a message and as an error.
                            onModuleRegisterListener.onMessage(code, e.getMessage());
                            onModuleRegisterListener.onError(code, e);
                            Logc.recordThrowable(e);
                        }
                    }
                }, 500);
            }


            @Override
            public void onResponse(DeviceBean deviceBean) {
                // A null DeviceBean counts as a failed attempt and uses the same counter; when the
                // retries run out, the error code is 1.
                if (null == deviceBean) {
                    Logc.warn(TAG, "onResponse: getBindState return null");
                    // Checked before scheduling so that no retry is queued once the factory has
                    // been destroyed.
                    if (isDestory.get()) return;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestory.get()) return;
                            count++;
                            if (count < GET_BIND_STATE_COUNT) {
                                getBindState(result, identifier);
                            } else {
                                Logc.printError("bind====: getBindState failed : " + "DeviceBean is null");
                                Logc.recordThrowable(new Throwable("DeviceBean is null"));
                                onModuleRegisterListener.onError(1, new Exception("getBindState is null"));
                            }
                        }
                    }, 500);
                } else {
                    // A single non-null reply ends the polling and hands the device to the
                    // listener.
                    onModuleRegisterListener.onSuccess(deviceBean);
                }
            }
        });
    }

    /**
     * CLINK绑定入口
     */
    protected void bindForCLink(final String identifier, final String extraInfo,final boolean ifSaveIdentifier) {
        // Sends moduleBean's product id directly, not getProductId, so moduleBean must be set when
        // this runs.
        httpApi.onUpdate(String.valueOf(moduleBean.getProductId()), identifier, extraInfo, new ResultCallback<BindSucessBean>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(int code, Throwable e) {
                Logc.printError("bind====: bind failed : " + e.getMessage());
                onModuleRegisterListener.onMessage(code, e.getMessage());
                onModuleRegisterListener.onError(code, e);
                Logc.recordThrowable(e);
            }

            @Override
            public void onResponse(BindSucessBean result) {
                // A null reply is a terminal error with code 1; no polling starts.
                if (null == result) {
                    Logc.printError("bind====: bind failed : " + "BindSucessBean is null");
                    Logc.recordThrowable(new Throwable("BindSucessBean is null"));
                    onModuleRegisterListener.onError(1, new Exception("BindSucessBean is null"));
                    return;
                }
                // Resets the shared counter so that each bind gets the full ten attempts.
                count = 0;
                // BLE modules map the serial unless isNoMacBind returns true; other modules map
                // only when ifSaveIdentifier is true. For example, WIFI with false skips mapping
                // and polls at once.
                if (getModuleType() == ModuleType.BLE) {
                    if (isNoMacBind()) {
                        Logc.printInfo("bind====: bind success");
                        getBindState(result, identifier);
                    } else {
                        mappingSerial(result,identifier);
                    }
                } else {
                    if (ifSaveIdentifier) {//保存唯一标识
                        mappingSerial(result,identifier);
                    } else {
                        Logc.printInfo("bind====: bind success");
                        getBindState(result, identifier);
                    }
                }
            }
        });
    }

    /**
     * Defaults ifSaveIdentifier to false, so non-BLE modules skip serial mapping.
     */
    protected void bindForCLink(final String identifier, final String extraInfo){
        bindForCLink(identifier, extraInfo, false);
    }

    /**
     * 获取模块的模块类型
     */
    public abstract ModuleType getModuleType();

    /**
     * 获取产品的Id
     */
    @Override
    public int getProductId() {
        // The id from init wins over moduleBean's. For example, after init with 0, moduleBean's id
        // is returned, and 0 when that is null too.
        if (productId != 0) return productId;
        else if (null != moduleBean) return moduleBean.getProductId();
        else return 0;
    }

    protected abstract void onProductDestroy();

    public abstract int onProductStartBind();


    @Override
    protected void onModuleDestroy() {
        // The flag is set before the handler is cleared, so a callback already running stops
        // scheduling. removeCallbacksAndMessages(null) drops every pending retry, and the product
        // hook runs last.
        isDestory.set(true);
        handler.removeCallbacksAndMessages(null);
        onProductDestroy();
    }

    @Override
    protected int onModuleStartConfig(Activity activity, ModuleBean moduleBean) {
        Logc.debug(TAG, "onModuleStartConfig");
        // Returns 1 without a config listener or without both permissionApi and qrScanApi;
        // otherwise it returns whatever the product reports.
        if (null == onModuleConfigListener) {
            return 1;
        }
        if (null != permissionApi && null != qrScanApi) {
            return onProductStartConfig();
        } else {
            return 1;
        }
    }

    public abstract int onProductStartConfig();

    /**
     * Returns false when there is no interceptor or the parameters are null; otherwise it keeps
     * the callback and returns the interceptor's answer.
     */
    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, InterceptorCallback wiFiInoutActivityCallback) {
        if (null != interceptor) {
            if (null == wiFiInputParamBean) {
                Logc.warn(TAG, "onInterceptor: wiFiInputParamBean is null");
                return false;
            } else {
                this.wiFiInoutActivityCallback = wiFiInoutActivityCallback;
                return interceptor.onInterceptor(wiFiInputParamBean, wiFiInoutActivityCallback);
            }
        } else {
            return false;
        }
    }

    @Override
    protected int onModuleStartRegiter(ModuleBean moduleBean) {
        // Returns 1 without a register listener; otherwise it re-arms isDestory so that a factory
        // reused after destroy can retry again.
        if (null == onModuleRegisterListener) return 1;
        isDestory.set(false);
        return onProductStartBind();
    }

    @Override
    protected void onModuleStopConfig() {
        onProductStopConfig();
    }

    protected abstract void onProductStopConfig();

    /**
     * 获取绑定入口参数Bean
     */
    public DevGuideArgsBean getArgs() {
        // The interceptor's own args take precedence. Defaults are built only when an interceptor
        // exists but returns null, and there is no interceptor at all, the method returns null.
        if (null == interceptor) return null;
        DevGuideArgsBean devGuideArgsBean = interceptor.getArgs();
        if (null != devGuideArgsBean) return devGuideArgsBean;
        DevGuideArgsBean devGuideArgsBean2 = new DevGuideArgsBean();
        ModuleType moduleType = getModuleType();
        // bindType is 0 on the public V4 version and 1 otherwise.
        if (ClinkSDK.getInstance().isPublicV4Version()) {
            devGuideArgsBean2.setBindType(0);
        } else {
            devGuideArgsBean2.setBindType(1);
        }
        // Only WIFI asks for the Wi-Fi input view. For example, BLE gives moduleId 158 with no
        // input view, while a type that matches no branch leaves moduleId unset.
        if (moduleType == ModuleType.WIFI) {
            devGuideArgsBean2.setModuleId(ModuleId.WIFI.getValue());
            devGuideArgsBean2.setNeedWiFiInputView(true);
        } else if (moduleType == ModuleType.BLE) {
            devGuideArgsBean2.setModuleId(ModuleId.BLE.getValue());
            devGuideArgsBean2.setNeedWiFiInputView(false);
        } else if (moduleType == ModuleType.GSM) {
            devGuideArgsBean2.setModuleId(ModuleId.GSM.getValue());
            devGuideArgsBean2.setNeedWiFiInputView(false);
        }else if (moduleType == ModuleType.DIRECT) {
            devGuideArgsBean2.setModuleId(ModuleId.DIRECT.getValue());
            devGuideArgsBean2.setNeedWiFiInputView(false);
        }
        return devGuideArgsBean2;
    }

    /**
     * 获取modelId
     */
    @Override
    public int getClinkModuleId() {
        // Any type that matches no branch, including null, falls back to the WIFI id, 156.
        ModuleType moduleType = getModuleType();
        if (moduleType == ModuleType.WIFI) {
            return ModuleId.WIFI.getValue();
        } else if (moduleType == ModuleType.BLE) {
            return ModuleId.BLE.getValue();
        } else if (moduleType == ModuleType.GSM) {
            return ModuleId.GSM.getValue();
        } else if (moduleType == ModuleType.DIRECT) {
            return ModuleId.DIRECT.getValue();
        } else {
            return ModuleId.WIFI.getValue();
        }
    }

    /**
     * 获取自定义属性
     */
    public JSONObject onClinkParam() {
        // When this default of null is kept, fillDeviceId writes the device id into both wifiId
        // and deviceId.
        return null;
    }

    /**
     * 是否需要展示自定义页面
     */
    public boolean isNeedCustomPage() {
        return false;
    }

    /**
     * 蓝牙绑定时是否跳过序列号映射
     */
    public boolean isNoMacBind() {
        // When overridden to true, BLE binds skip mappingSerial and go straight to polling.
        return false;
    }

    /**
     * 打开产品自定义页面
     */
    public  void startPage(Context context, H5PackParamBean h5PackParamBean) {}


    /**
     * Fetches the current user through HetUserApi and uses its id to start a bind. Every failure
     * path reports -1 to the register listener, and the failure paths whose handlers run also show
     * a toast, except the path where the result is missing or not OK.
     */
    protected void getHetUserId() {
        new HetUserApi(activity).getUserInfo().subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
            @Override
            public void call(ApiResult<HetUserInfoBean> hetUserInfoBeanApiResult) {
                if (null == hetUserInfoBeanApiResult || !hetUserInfoBeanApiResult.isOk()) {
                    Logc.printError("bind====: get userId failed");
                    Logc.recordThrowable(new Throwable("get userId failed"));
                    onModuleRegisterListener.onError(-1, null);
                } else {
                    Logc.debug(TAG, "get user info success");
                    HetUserInfoBean hetUserInfoBean = hetUserInfoBeanApiResult.getData();
                    if (null != hetUserInfoBean) {
                        String userId = hetUserInfoBean.getUserId();
                        if (!TextUtils.isEmpty(userId)) {
                            // The identifier is the first 20 characters of the user id followed by
                            // the product id. For example, a 32-character id with product 123
                            // gives 20 characters plus "123". An id shorter than 20 characters
                            // is used whole.
                            final String identifier = userId.substring(0, Math.min(20, userId.length())) + productId;
                            // serialJson becomes {"deviceSerialNumber":""}, or stays null if
                            // building the JSON fails.
                            String serialJson = null;
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("deviceSerialNumber", "");
                                serialJson = jsonObject.toString();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // Uses the two-argument overload, so non-BLE products skip serial
                            // mapping here.
                            bindForCLink(identifier, serialJson);
                        } else {
                            onModuleRegisterListener.onError(-1, null);
                            Logc.printError("bind====: get userId failed, uerId is null");
                            Logc.recordThrowable(new Throwable("get userId failed, uerId is null"));
                            ToastUtil.showShortToast(activity, "获取Clife用户失败,用户Id为空");
                        }
                    } else {
                        onModuleRegisterListener.onError(-1, null);
                        Logc.printError("bind====: get userId failed : " + "hetUserInfoBean == null");
                        Logc.recordThrowable(new Throwable("get userId failed, hetUserInfoBean == null"));
                        ToastUtil.showShortToast(activity, "获取Clife用户失败,用户数据为空");
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Concatenates the throwable's message, so the text shows "null" when there is
                // none.
                ToastUtil.showShortToast(activity, "获取Clife用户失败, error" + throwable.getMessage());
                Logc.printError("bind====: throwable:" + throwable.getMessage());
                onModuleRegisterListener.onError(-1, throwable);
                Logc.recordThrowable(throwable);
            }
        });
    }

    /**
     * 向json中加入wifiId和deviceId字段
     */
    public void fillDeviceId(JSONObject jsonObject, String deviceId) throws JSONException {
        // A null jsonObject makes this a no-op. Keys in onClinkParam override one by one: with
        // param {"wifiId":"w1"} and deviceId "d1", the result is wifiId w1 and deviceId d1.
        if (null == jsonObject) return;
        JSONObject param = onClinkParam();
        if (null != param) {
            if (param.has("wifiId")) {
                jsonObject.put("wifiId", param.get("wifiId"));
            } else {
                jsonObject.put("wifiId", deviceId);
            }
            if (param.has("deviceId")) {
                jsonObject.put("deviceId", param.get("deviceId"));
            } else {
                jsonObject.put("deviceId", deviceId);
            }
        } else {
            jsonObject.put("wifiId", deviceId);
            jsonObject.put("deviceId", deviceId);
        }
    }

    public DevGuideInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * Links the new device id to the identifier on the server before polling. If the link fails,
     * the just-bound device is unbound so that it isn't left attached, and -1 is reported.
     */
    protected void mappingSerial(BindSucessBean result, final String identifier) {
        final String deviceId = result.getDeviceId();
        CommonApi.getInstance().mappingSerial(deviceId, identifier).subscribe(new Action1<CommonApiResult<String>>() {
            @Override
            public void call(CommonApiResult<String> commonApiResult) {
                if (commonApiResult.isSuccess()) {
                    Logc.printInfo("bind====: mappingSerial success");
                    getBindState(result, identifier);
                } else {
                    Logc.printError("bind====: save mac failed");
                    Logc.recordThrowable(new Throwable("bind====: save mac failed"));
                    deleteDevice(deviceId);
                    onModuleRegisterListener.onError(-1, null);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                Logc.printError("bind====: bind save mac failed");
                Logc.recordThrowable(new Throwable("bind====: save mac failed"));
                deleteDevice(deviceId);
                onModuleRegisterListener.onError(-1, throwable);
            }
        });
    }

    public void init(DevArgsBean devArgsBean){
        // Sets the id that getProductId prefers; devArgsBean must be non-null.
        this.productId = devArgsBean.getProductId();
    }
}
