package com.calsalio.h5.sdk.mvp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * <p>描述：H5设备版本信息相关api</p>
 */
public interface DeviceVersionApi {

    /**
     * 查询h5设备最新版本信息
     */
    @GET("{path}")
    Observable<ApiResult<JsDeviceVersionBean>> getDeviceVersion(@Path(value = "path", encoded = true) String paths, @QueryMap Map<String, String> keyValue);
}
