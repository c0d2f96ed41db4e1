/*
 * Sends an operation log entry to the server. The module, operation type and content are merged
 * into the request parameters along with the app id, access token and timestamp. The request runs
 * on an IO thread and its answer comes back on the main thread. The callback is optional.
 */
package com.ixdaro.device.util;

import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;
import com.google.gson.reflect.TypeToken;
import com.ixdaro.device.constant.DeviceApiPaths;
import com.tortanex.core.callback.RequestCallback;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Records a user operation on the server (saveOperateLog): which module, what kind of operation
 * and a free text describing it. The callback gets onStart, then onSuccess with the server's
 * answer or onError.
 */
public final class OperateLogUtil {

    private OperateLogUtil() {
    }

    public static void addLog(String module, String operateType, String content, final RequestCallback<String> callback) {
        if (callback != null) {
            // onStart runs at once on the caller's thread, before the request is even subscribed.
            callback.onStart();
        }
        BaseApi.getInstance().<String>tagMapTypePlain8(DeviceApiPaths.SAVE_OPERATE_LOG_URL, new ReqParamsMerge()
                .addParam("module", module)
                .addParam("operateType", operateType)
                .addParam("content", content)
                .addParam("source", "4")
                .setNeedAppId(true)
                .setRequestPath(DeviceApiPaths.SAVE_OPERATE_LOG_URL)
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(), new TypeToken<String>() {
                }.getType())
                .map(new Func1<Object, String>() {
                    @Override
                    public String call(Object object) {
                        // Any answer object becomes its string form, and a null answer stays null.
                        // For example, an answer of 1 reaches onSuccess as "1".
                        return object == null ? null : String.valueOf(object);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (callback != null) {
                            callback.onSuccess(s);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures at any stage, request or map, end here. Without this error
                        // action the subscription would throw on error.
                        if (callback != null) {
                            callback.onError(throwable);
                        }
                    }
                });
    }
}
