/*
 * Wraps five device endpoints as asynchronous calls: reading config, error data and uploaded data,
 * saving config, and unbinding. Each method reports onStart to the callback at once, builds a
 * parameter map from the device id plus flags asking for HTTPS, app id, access token and
 * timestamp, sends it through the BaseApi singleton, and delivers the outcome through onSuccess or
 * onError on the Android main thread. The class keeps no fields, so one instance can serve many
 * requests at once. No method returns its subscription, so a caller cannot cancel a started
 * request, and the callback may still fire after the caller is gone.
 */
package com.calsalio.agriculture.h5;

import com.tortanex.core.callback.RequestCallback;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;

import java.lang.reflect.Type;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeviceModel {

    //获取设备上传的配置数据
    public void getDeviceConfig(String deviceId, final RequestCallback<ApiResult<Object>> callback) {
        // Called on the caller's thread before any network work starts, so a UI can show progress
        // right away; results arrive later through onSuccess or onError.
        callback.onStart();
        // Used both as the request path inside the parameter map and as the endpoint passed to the
        // API call below.
        final String REQUEST_PATH = "/v4/app/agriculture/device/config/get";

        // 构建参数
        Map<String, String> params = new ReqParamsMerge()
                .addParam("deviceId", deviceId)
                .setRequestPath(REQUEST_PATH)
                .setUseHttps(true)
                .setNeedAppId(true)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams();
        // 发起请求

        Type type = new TypeToken<ApiResult<Object>>() {
        }.getType();

        // The anonymous TypeToken subclass above keeps the full generic type ApiResult<Object>,
        // which a class literal cannot express; hostMapTypeCached5 takes it with the path and
        // parameters and emits a plain Object.
        BaseApi.getInstance().hostMapTypeCached5(REQUEST_PATH, params, type)
                .map(new Func1<Object, ApiResult<Object>>() {
                    @Override
                    public ApiResult<Object> call(Object s) {
                        // Unchecked cast back to the requested type; if the emitted object had
                        // another class, RxJava would route the ClassCastException to the error
                        // action below.
                        return (ApiResult<Object>) s;
                    }
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResult<Object>>() {
                               @Override
                               public void call(ApiResult<Object> result) {
                                   // Runs on the main thread, because the last observeOn in the
                                   // chain decides where the subscriber is called.
                                   callback.onSuccess(result);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Prints the trace and passes the same throwable on, whether it
                                // came from the request itself or from the cast above.
                                throwable.printStackTrace();
                                callback.onError(throwable);
                            }
                        });

    }

    //设备错误数据获取
    public void getErrorData(String deviceId, final RequestCallback<ApiResult<Object>> callback) {
        // Same flow as getDeviceConfig with only the endpoint changed; the payload stays an
        // untyped ApiResult<Object>, so callers must read its contents themselves.
        callback.onStart();
        final String REQUEST_PATH = "/v4/app/agriculture/device/data/getErrorData";

        // 构建参数
        Map<String, String> params = new ReqParamsMerge()
                .addParam("deviceId", deviceId)
                .setRequestPath(REQUEST_PATH)
                .setUseHttps(true)
                .setNeedAppId(true)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams();
        // 发起请求
        Type type = new TypeToken<ApiResult<Object>>() {
        }.getType();

        BaseApi.getInstance().hostMapTypeCached5(REQUEST_PATH, params, type)
                .map(new Func1<Object, ApiResult<Object>>() {
                    @Override
                    public ApiResult<Object> call(Object s) {
                        // Same unchecked cast as in getDeviceConfig; a mismatch ends in onError,
                        // not onSuccess.
                        return (ApiResult<Object>) s;
                    }
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResult<Object>>() {
                               @Override
                               public void call(ApiResult<Object> result) {
                                   callback.onSuccess(result);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                callback.onError(throwable);
                            }
                        });
    }


    //获取设备上传数据
    public void getDeviceData(String deviceId, final RequestCallback<ApiResult<Object>> callback) {
        // Same flow again for the device's uploaded data; only the request path differs from the
        // two methods above.
        callback.onStart();
        final String REQUEST_PATH = "/v4/app/agriculture/device/data/get";

        // 构建参数
        Map<String, String> params = new ReqParamsMerge()
                .addParam("deviceId", deviceId)
                .setRequestPath(REQUEST_PATH)
                .setUseHttps(true)
                .setNeedAppId(true)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams();
        // 发起请求
        Type type = new TypeToken<ApiResult<Object>>() {
        }.getType();

        BaseApi.getInstance().hostMapTypeCached5(REQUEST_PATH, params, type)
                .map(new Func1<Object, ApiResult<Object>>() {
                    @Override
                    public ApiResult<Object> call(Object s) {
                        return (ApiResult<Object>) s;
                    }
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResult<Object>>() {
                               @Override
                               public void call(ApiResult<Object> result) {
                                   callback.onSuccess(result);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                callback.onError(throwable);
                            }
                        });
    }

    //设置设备配置数据
    public void setDeviceConfig(String deviceId, String json, int source, final RequestCallback<ApiResult<String>> callback) {
        // Unlike the getters, this sends the config body as the json parameter and the numeric
        // source as text, so a source of 2 is sent as "2"; the result is typed ApiResult<String>.
        callback.onStart();
        final String REQUEST_PATH = "/v4/app/agriculture/device/config/set";

        // 构建参数
        Map<String, String> params = new ReqParamsMerge()
                .addParam("deviceId", deviceId)
                .addParam("json", json)
                .addParam("source",String.valueOf(source))
                .setRequestPath(REQUEST_PATH)
                .setUseHttps(true)
                .setNeedAppId(true)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams();
        // 发起请求
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();

        // Goes through tagMapTypePlain7 rather than the hostMapTypeCached5 call the three getters
        // use, with the same kind of path, parameters and type arguments.
        BaseApi.getInstance().tagMapTypePlain7(REQUEST_PATH, params, type)
                .map(new Func1<Object, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> call(Object s) {
                        // Unchecked cast to ApiResult<String>; a mismatched object ends in the
                        // error action.
                        return (ApiResult<String>) s;
                    }
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResult<String>>() {
                               @Override
                               public void call(ApiResult<String> result) {
                                   callback.onSuccess(result);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                callback.onError(throwable);
                            }
                        });
    }


    /**
     * 设备解绑
     */
    public void unbindDevice(String deviceId, final RequestCallback<String> callback) {
        callback.onStart();

        // Unbinding sends only the device id, like the getters, but its result handling differs
        // below.
        final String REQUEST_PATH = "/v4/app/agriculture/device/unbind";

        // 构建参数
        Map<String, String> params = new ReqParamsMerge()
                .addParam("deviceId", deviceId)
                .setRequestPath(REQUEST_PATH)
                .setUseHttps(true)
                .setNeedAppId(true)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams();

        // Asks for String.class directly, with no TypeToken and no map step, so the callback
        // receives the raw string rather than an ApiResult.
        BaseApi.getInstance().tagMapClassPlain7(REQUEST_PATH,
                params,
                String.class)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String result) {
                                   callback.onSuccess(result);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Failures are printed and passed to onError unchanged, the same
                                // as in the other four methods.
                                throwable.printStackTrace();
                                callback.onError(throwable);
                            }
                        });
    }
}
