/*
 * Lazily created singleton that builds a Retrofit DeviceService and fetches the bound-device list.
 * The path and query parameters are assembled with HetParamsMerge.
 */
package com.calsalio.hetloginuisdk.device;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.DeviceBean;

import java.util.List;

import rx.Observable;

public class DeviceApi {
    private static DeviceApi instance;
    private DeviceService service;

    /**
     * 单例
     * double check
     *
     * @return DeviceApi
     */
    public static DeviceApi getInstance() {
        if (instance == null) {
            synchronized (DeviceApi.class) {
                if (instance == null) {
                    instance = new DeviceApi();
                }
            }
        }
        // createService runs on every getInstance call, outside the lock, so each caller gets a
        // freshly built service.
        instance.createService();
        return instance;
    }

    private void createService() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(DeviceService.class);
    }

    public Observable<List<DeviceBean>> getBoundDevices() {
        // The HTTP version goes into the path, so a version of v1 gives /v1/device/getBind. The
        // same url is passed to setPath for the parameter builder.
        final String url = "/" + AppDelegate.getHttpVersion() + "/device/getBind";
        // The RxSchedulers._io_main() transformer also turns the ApiResult-wrapped stream into the
        // plain device list this method returns.
        return service.getDeviceList(url,
                new HetParamsMerge()
                        .add("appType", "1")
                        .add("version", "1.1")
                        .setPath(url)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }
}
