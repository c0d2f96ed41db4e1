package com.meltezo.common.api;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.DeviceBean;

import java.util.Map;

import rx.Observable;

/**
 * Singleton for device-detail requests. Each getApi call recreates the DeviceDetailApi service
 * from RetrofitManager, tagged with this class name. getDeviceInfo and unbind then build their
 * parameter maps through HetParamsMerge and compose the result with RxSchedulers._io_main.
 */
public class DetailApi {
    private     DeviceDetailApi apiService;
    /**
     * Runs on every getApi call, so apiService is rebuilt on each access, not just once.
     */
    private void createapi() {
        apiService = RetrofitManager
                .getRetrofit(new OkHttpTag(getClass().getName()))
                .create(DeviceDetailApi.class);
    }

    private static DetailApi api;
    public static DetailApi getApi() {
        // Creates the single instance lazily; createapi then runs outside the lock on every call.
        if (api == null) {
            synchronized (DetailApi.class) {
                if (api == null) {
                    api = new DetailApi();
                }
            }
        }
        api.createapi();
        return api;
    }
    public Observable<DeviceBean> getDeviceInfo(String did ) {
        // The path starts with a slash followed by the HTTP version; if getHttpVersion returned
        // v1, the path would be /v1/device/getDeviceInfo.
        String apiPath = "/" + AppDelegate.getHttpVersion() +"/device/getDeviceInfo";
        // Unsigned (sign(false)) but carries the access token and a timestamp; the fixed version
        // and appType values go out as query parameters.
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", did)
                .add("version", "1.1")
                .add("appType", "1")
                .setPath(apiPath)
                .isHttps(true).sign(false)
                .accessToken(true)
                .timeStamp(true).getParams();
        return apiService
                .getDeviceInfo(apiPath, params)
                .compose(RxSchedulers._io_main());
    }
    public Observable<String> unbind(String did ) {
        String apiPath = "/" + AppDelegate.getHttpVersion() +"/device/unbind";
        // Unlike getDeviceInfo this request is signed (sign(true)), and its parameters are posted
        // as form fields.
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", did)
                .setPath(apiPath)
                .isHttps(true).sign(true)
                .accessToken(true)
                .timeStamp(true).getParams();
        return apiService
                .unbind(apiPath, params)
                .compose(RxSchedulers._io_main());
    }

}
