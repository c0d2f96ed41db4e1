package com.meltezo.common.api;

import com.meltezo.common.base.ClinkBaseRetrofit;
import com.meltezo.common.base.util.TimeUtils;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;

import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Singleton wrapper around CommonService calls. It builds parameter maps or JSON bodies with
 * timestamps from TimeUtils and AppConstant.APPID, and composes each returned Observable to
 * subscribe on the IO scheduler and observe on the Android main thread. updateRealData instead
 * goes through H5HttpRequestApi and reports its outcome through an IMethodCallBack rather than
 * returning an Observable.
 */
public class CommonApi extends ClinkBaseRetrofit<CommonService> {
    private static CommonApi instance = new CommonApi();

    public static CommonApi getInstance() {
        return instance;
    }
    <T> Observable.Transformer<T, T> applySchedulers() {
        // subscribeOn moves the upstream request onto the IO scheduler, and observeOn delivers
        // results on the main thread.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 获取直连设备序列号
     * @param deviceId
     * @return
     */
    public Observable<ApiResult<String>> getSerial(String deviceId) {
        // TreeMap keeps keys sorted, so the query reads appId, deviceId, requestId, timeStamp.
        // requestId and timeStamp come from separate calls to getTenTimeStamp.
        TreeMap<String, String> param = new TreeMap<>();
        param.put("requestId", TimeUtils.getTenTimeStamp());
        param.put("timeStamp", TimeUtils.getTenTimeStamp());
        param.put("appId", AppConstant.APPID);
        param.put("deviceId", deviceId);
        return api().getSerial("api/vendormodel/vendorTAttributeKv/device/deviceSerialNumber", param)
                .compose(applySchedulers());
    }

    public Observable<ApiResult<String>> getToken(String appKey,String appSecret) {
        // Goes through the api field rather than api(). The call posts appKey and appSecret as
        // form fields to the absolute URL declared in CommonService.
        return api.getToken(appKey,appSecret).compose(applySchedulers());
    }

    /**
     * 直连设备映射序列号
     * @param deviceId
     * @param serialNumber
     * @return
     */
    public Observable<CommonApiResult<String>> mappingSerial(String deviceId, String serialNumber) {
        JSONObject json = new JSONObject();
        // If a put throws, the exception is only printed, and the body is sent with whatever
        // fields were added before it.
        try {
            json.put("requestId", TimeUtils.getTenTimeStamp());
            json.put("timeStamp", TimeUtils.getTenTimeStamp());
            json.put("appId", AppConstant.APPID);
            json.put("deviceId", deviceId);
            json.put("deviceSerialNumber", serialNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a raw JSON body with the application/json media type, unlike getSerial, which
        // uses query parameters.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        return api().mappingSerial("api/vendormodel/vendorTAttributeKv/device", body)
                .compose(applySchedulers());
    }


    /**
     * synchronized on the singleton, so only one thread at a time builds and starts an upload. A
     * null deviceId or json_str returns without calling the callback.
     */
    public synchronized void updateRealData(final String deviceId,
                                            final String json_str, final IMethodCallBack callBack) {
        if (deviceId == null || json_str == null) {
            return;
        }

        String apiString =AppDelegate.getHttpVersion() + "/device/data/common/upload";

        // dataType and protocolVersion are fixed values. The JSON payload travels as a single
        // string parameter named json.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        params.put("json", json_str);
        params.put("dataType", "2");
        params.put("protocolVersion", "");

        H5HttpRequestApi.getInstance().requestWithParams(apiString,
                params, 0, 1)
                .subscribe(o -> {
                            // Success reports code 0 with the raw response object. A null callback
                            // is tolerated on every path.
                            if (callBack != null) callBack.onSucess(0, o);
                        }, throwable -> {
                            // An ApiException reports its own code and message; any other error is
                            // collapsed into -1 with "server error".
                            if (throwable instanceof ApiException) {
                                if (callBack != null)
                                    callBack.onFailed(((ApiException) throwable).getCode(),
                                            throwable.getMessage());
                            } else {
                                if (callBack != null) callBack.onFailed(-1, "server error");
                            }
                        }
                );
    }
}
