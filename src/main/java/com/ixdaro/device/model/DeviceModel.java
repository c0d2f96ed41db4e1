package com.ixdaro.device.model;

import com.tortanex.core.callback.c_2;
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
    public void getDeviceConfig(String deviceId, final c_2<ApiResult<Object>> callback) {
        callback.onStart();

        // The anonymous TypeToken subclass keeps the generic type ApiResult<Object> so the
        // response can be parsed into it.
        Type objectType = new TypeToken<ApiResult<Object>>() {
        }.getType();
        BaseApi.L()
                .x("/v4/app/agriculture/device/config/get", new ReqParamsMerge()
                        .b("deviceId", deviceId)
                        .u("/v4/app/agriculture/device/config/get")
                        .q(true)
                        .t(true)
                        .a(true)
                        .y(true)
                        .o(), objectType)
                .map(new Func1<Object, ApiResult<Object>>() {
                    @Override
                    public ApiResult<Object> call(Object o) {
                        // Unchecked cast; if the response is not an ApiResult, the
                        // ClassCastException goes to the error callback.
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
     * 获取设备错误数据
     */
    public void getErrorData(String deviceId, final c_2<ApiResult<Object>> callback) {
        callback.onStart();

        Type objectType = new TypeToken<ApiResult<Object>>() {
        }.getType();
        BaseApi.L()
                .x("/v4/app/agriculture/device/data/getErrorData", new ReqParamsMerge()
                        .b("deviceId", deviceId)
                        .u("/v4/app/agriculture/device/data/getErrorData")
                        .q(true)
                        .t(true)
                        .a(true)
                        .y(true)
                        .o(), objectType)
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
    public void getDeviceData(String deviceId, final c_2<ApiResult<Object>> callback) {
        callback.onStart();

        Type objectType = new TypeToken<ApiResult<Object>>() {
        }.getType();
        BaseApi.L()
                .x("/v4/app/agriculture/device/data/get", new ReqParamsMerge()
                        .b("deviceId", deviceId)
                        .u("/v4/app/agriculture/device/data/get")
                        .q(true)
                        .t(true)
                        .a(true)
                        .y(true)
                        .o(), objectType)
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
    public void getDeviceDataSimple(String deviceId, final c_2<ApiResult<Object>> callback) {
        callback.onStart();

        Type objectType = new TypeToken<ApiResult<Object>>() {
        }.getType();
        BaseApi.L()
                .x("/v4/app/agriculture/device/data/get", new ReqParamsMerge()
                        .b("deviceId", deviceId)
                        .u("/v4/app/agriculture/device/data/get")
                        .q(true)
                        .t(true)
                        .a(true)
                        .y(true)
                        .o(), objectType)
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
        Type objectType = new TypeToken<ApiResult<String>>() {
        }.getType();
        return BaseApi.L()
                .j0("/v4/app/agriculture/device/config/set", new ReqParamsMerge()
                        .b("deviceId", deviceId)
                        .b("json", jsonStr)
                        .b("source", String.valueOf(settingType))
                        .u("/v4/app/agriculture/device/config/set")
                        .q(true)
                        .t(true)
                        .a(true)
                        .y(true)
                        .o(), objectType)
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
                                              final c_2<ApiResult<String>> callback) {
        callback.onStart();

        Type objectType = new TypeToken<ApiResult<String>>() {
        }.getType();
        BaseApi.L()
                .j0("/v4/app/agriculture/device/config/set", new ReqParamsMerge()
                        .b("deviceId", deviceId)
                        .b("json", jsonStr)
                        .b("source", String.valueOf(source))
                        .u("/v4/app/agriculture/device/config/set")
                        .q(true)
                        .t(true)
                        .a(true)
                        .y(true)
                        .o(), objectType)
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
    public void unbindDevice(String deviceId, final c_2<String> callback) {
        callback.onStart();

        BaseApi.L()
                .r("/v4/app/agriculture/device/unbind", new ReqParamsMerge()
                        .b("deviceId", deviceId)
                        .u("/v4/app/agriculture/device/unbind")
                        .q(true)
                        .t(true)
                        .a(true)
                        .y(true)
                        .o(), String.class)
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
    public void unbindDeviceV5(String deviceId, final c_2<String> callback) {
        callback.onStart();

        BaseApi.L()
                .r("/v4/app/agriculture/device/unbindV5", new ReqParamsMerge()
                        .b("deviceId", deviceId)
                        .u("/v4/app/agriculture/device/unbindV5")
                        .q(true)
                        .t(true)
                        .a(true)
                        .y(true)
                        .o(), String.class)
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
    public void unbindWatchUser(String imei, final c_2<String> callback) {
        callback.onStart();

        BaseApi.L()
                .r("/v5/app/digital/watch/unbindUser", new ReqParamsMerge()
                        .b("imei", imei)
                        .u("/v5/app/digital/watch/unbindUser")
                        .q(true)
                        .t(true)
                        .a(true)
                        .y(true)
                        .o(), String.class)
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
                                   // Logs through Logc instead of printing the stack trace; the
                                   // callback still gets the error.
                                   Logc.g(Logc.r(throwable, ""));
                                   callback.onError(throwable);
                               }
                           }
                );
    }
}
