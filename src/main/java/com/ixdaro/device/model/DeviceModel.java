/*
 * Sends device requests through BaseApi: fetch config, error data and device data, set config, and
 * unbind a device or a watch user. Each builds a ReqParamsMerge with its id, request path, HTTPS,
 * access token and timestamp flags. All but setDeviceConfig subscribe at once and report through a
 * RequestCallback: onStart runs on the caller's thread before sending, then onSuccess or onError
 * arrives on the Android main thread. Methods expecting ApiResult pass a Gson TypeToken and cast
 * the untyped emission in a map step; the unbind calls request a plain String instead.
 */
package com.ixdaro.device.model;

import com.tortanex.core.callback.RequestCallback;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;
import com.calsalio.log.Logc;

import java.lang.reflect.Type;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 设备Model类
 */
public class DeviceModel {

    /**
     * 获取设备参数配置
     */
    public void getDeviceConfig(String deviceId, final RequestCallback<ApiResult<Object>> callback) {
        // onStart runs synchronously on the caller's thread before anything is sent, so a progress
        // state is shown even for a request that later fails.
        callback.onStart();

        // The anonymous TypeToken subclass keeps the generic argument, so the request layer
        // receives the full ApiResult<Object> type, which a class literal cannot express.
        Type objectType = new TypeToken<ApiResult<Object>>() {
        }.getType();
        // The path is given both as the tag and as the request path, and resolveMethod(true) is
        // set on every request in this class.
        BaseApi.getInstance()
                .tagMapTypePlain("/v4/app/agriculture/device/config/get", new ReqParamsMerge()
                        .addParam("deviceId", deviceId)
                        .setRequestPath("/v4/app/agriculture/device/config/get")
                        .setUseHttps(true)
                        .resolveMethod(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), objectType)
                .map(new Func1<Object, ApiResult<Object>>() {
                    @Override
                    public ApiResult<Object> call(Object o) {
                        // tagMapTypePlain emits Object, so the value is cast back; only the
                        // ApiResult class is checked at runtime, not its type argument, and a
                        // ClassCastException thrown here reaches the error callback.
                        return (ApiResult<Object>) o;
                    }
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResult<Object>>() {
                               @Override
                               public void call(ApiResult<Object> result) {
                                   // Runs on the Android main thread: with observeOn chained
                                   // twice, the last one decides where the subscriber runs.
                                   callback.onSuccess(result);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   throwable.printStackTrace();
                                   // Errors from the request or the cast are printed and passed
                                   // on; after onError the subscription ends, so no onSuccess
                                   // follows for this request.
                                   callback.onError(throwable);
                               }
                           }
                );
    }

    /**
     * 获取设备错误数据
     */
    public void getErrorData(String deviceId, final RequestCallback<ApiResult<Object>> callback) {
        // Same pipeline and threading as getDeviceConfig, differing only in the endpoint path;
        // deviceId is the only parameter.
        callback.onStart();

        Type objectType = new TypeToken<ApiResult<Object>>() {
        }.getType();
        BaseApi.getInstance()
                .tagMapTypePlain("/v4/app/agriculture/device/data/getErrorData", new ReqParamsMerge()
                        .addParam("deviceId", deviceId)
                        .setRequestPath("/v4/app/agriculture/device/data/getErrorData")
                        .setUseHttps(true)
                        .resolveMethod(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), objectType)
                .map(new Func1<Object, ApiResult<Object>>() {
                    @Override
                    public ApiResult<Object> call(Object o) {
                        return (ApiResult<Object>) o;
                    }
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResult<Object>>() {
                               @Override
                               public void call(ApiResult<Object> result) {
                                   callback.onSuccess(result);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   throwable.printStackTrace();
                                   callback.onError(throwable);
                               }
                           }
                );
    }

    /**
     * 获取设备数据
     */
    public void getDeviceData(String deviceId, final RequestCallback<ApiResult<Object>> callback) {
        // Hands back the untyped ApiResult<Object>, so callers must read and convert the data
        // themselves.
        callback.onStart();

        Type objectType = new TypeToken<ApiResult<Object>>() {
        }.getType();
        BaseApi.getInstance()
                .tagMapTypePlain("/v4/app/agriculture/device/data/get", new ReqParamsMerge()
                        .addParam("deviceId", deviceId)
                        .setRequestPath("/v4/app/agriculture/device/data/get")
                        .setUseHttps(true)
                        .resolveMethod(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), objectType)
                .map(new Func1<Object, ApiResult<Object>>() {
                    @Override
                    public ApiResult<Object> call(Object o) {
                        return (ApiResult<Object>) o;
                    }
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResult<Object>>() {
                               @Override
                               public void call(ApiResult<Object> result) {
                                   callback.onSuccess(result);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   throwable.printStackTrace();
                                   callback.onError(throwable);
                               }
                           }
                );
    }

    /**
     * 获取设备数据
     */
    public void getDeviceDataSimple(String deviceId, final RequestCallback<ApiResult<Object>> callback) {
        // Sends the same request to the same path as getDeviceData and reports the same way, so
        // both produce the same callbacks for a given deviceId.
        callback.onStart();

        Type objectType = new TypeToken<ApiResult<Object>>() {
        }.getType();
        BaseApi.getInstance()
                .tagMapTypePlain("/v4/app/agriculture/device/data/get", new ReqParamsMerge()
                        .addParam("deviceId", deviceId)
                        .setRequestPath("/v4/app/agriculture/device/data/get")
                        .setUseHttps(true)
                        .resolveMethod(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), objectType)
                .map(new Func1<Object, ApiResult<Object>>() {
                    @Override
                    public ApiResult<Object> call(Object o) {
                        return (ApiResult<Object>) o;
                    }
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResult<Object>>() {
                               @Override
                               public void call(ApiResult<Object> result) {
                                   callback.onSuccess(result);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   throwable.printStackTrace();
                                   callback.onError(throwable);
                               }
                           }
                );
    }

    /**
     * 设置设备参数配置
     */
    public Observable<ApiResult<String>> setDeviceConfig(String deviceId, String jsonStr, int settingType) {
        // Unlike the callback methods, this one neither subscribes nor applies observeOn: the
        // caller subscribes and chooses the thread results arrive on.
        Type objectType = new TypeToken<ApiResult<String>>() {
        }.getType();
        // jsonStr goes out unchanged as the json parameter, and settingType as its decimal string
        // in source, so 2 is sent as "2".
        return BaseApi.getInstance()
                .tagMapTypePlain("/v4/app/agriculture/device/config/set", new ReqParamsMerge()
                        .addParam("deviceId", deviceId)
                        .addParam("json", jsonStr)
                        .addParam("source", String.valueOf(settingType))
                        .setRequestPath("/v4/app/agriculture/device/config/set")
                        .setUseHttps(true)
                        .resolveMethod(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), objectType)
                .map(new Func1<Object, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> call(Object o) {
                        return (ApiResult<String>) o;
                    }
                });
    }

    /**
     * 设置设备参数配置（带callback）
     */
    public void setDeviceConfigWithCallback(String deviceId, String jsonStr, int source,
                                              final RequestCallback<ApiResult<String>> callback) {
        // Same request as setDeviceConfig with source in place of settingType, but subscribed here
        // and reported through the callback on the main thread.
        callback.onStart();

        // ApiResult<String> rather than the ApiResult<Object> of the fetch methods, so the payload
        // is typed as a String.
        Type objectType = new TypeToken<ApiResult<String>>() {
        }.getType();
        BaseApi.getInstance()
                .tagMapTypePlain("/v4/app/agriculture/device/config/set", new ReqParamsMerge()
                        .addParam("deviceId", deviceId)
                        .addParam("json", jsonStr)
                        .addParam("source", String.valueOf(source))
                        .setRequestPath("/v4/app/agriculture/device/config/set")
                        .setUseHttps(true)
                        .resolveMethod(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), objectType)
                .map(new Func1<Object, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> call(Object o) {
                        return (ApiResult<String>) o;
                    }
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResult<String>>() {
                               @Override
                               public void call(ApiResult<String> result) {
                                   callback.onSuccess(result);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   throwable.printStackTrace();
                                   callback.onError(throwable);
                               }
                           }
                );
    }

    /**
     * 解绑设备
     */
    public void unbindDevice(String deviceId, final RequestCallback<String> callback) {
        // tagMapClassPlain8 is asked for String.class, so no TypeToken or cast step is needed and
        // onSuccess receives the String that BaseApi emits.
        callback.onStart();

        BaseApi.getInstance()
                .tagMapClassPlain8("/v4/app/agriculture/device/unbind", new ReqParamsMerge()
                        .addParam("deviceId", deviceId)
                        .setRequestPath("/v4/app/agriculture/device/unbind")
                        .setUseHttps(true)
                        .resolveMethod(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), String.class)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String result) {
                                   callback.onSuccess(result);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   throwable.printStackTrace();
                                   callback.onError(throwable);
                               }
                           }
                );
    }

    /**
     * 解绑设备v5
     */
    public void unbindDeviceV5(String deviceId, final RequestCallback<String> callback) {
        // Same as unbindDevice apart from the unbindV5 path.
        callback.onStart();

        BaseApi.getInstance()
                .tagMapClassPlain8("/v4/app/agriculture/device/unbindV5", new ReqParamsMerge()
                        .addParam("deviceId", deviceId)
                        .setRequestPath("/v4/app/agriculture/device/unbindV5")
                        .setUseHttps(true)
                        .resolveMethod(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), String.class)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String result) {
                                   callback.onSuccess(result);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   throwable.printStackTrace();
                                   callback.onError(throwable);
                               }
                           }
                );
    }

    /**
     * 解绑用户（智能手表）
     */
    public void unbindWatchUser(String imei, final RequestCallback<String> callback) {
        // Keyed by imei instead of deviceId and sent to a v5 path; threading and callbacks match
        // the other unbind calls.
        callback.onStart();

        BaseApi.getInstance()
                .tagMapClassPlain8("/v5/app/digital/watch/unbindUser", new ReqParamsMerge()
                        .addParam("imei", imei)
                        .setRequestPath("/v5/app/digital/watch/unbindUser")
                        .setUseHttps(true)
                        .resolveMethod(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), String.class)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String result) {
                                   callback.onSuccess(result);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   // This method alone logs failures through Logc.formatThrowable
                                   // instead of printStackTrace before passing them to onError.
                                   Logc.debug(Logc.formatThrowable(throwable, ""));
                                   callback.onError(throwable);
                               }
                           }
                );
    }
}
