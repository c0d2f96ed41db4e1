package com.meltezo.common.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Paths come from callers with a leading slash, which makes Retrofit resolve them from the host
 * root.
 */
public interface DeviceDetailApi {
    /**
     * 获取设备信息
     * @param path 接口地址
     * @param option 参数
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path(value = "path", encoded = true) String path,
                                               @QueryMap Map<String, String> option);
    /**
     * 解绑
     * @param path 接口地址
     * @param option 参数
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbind(@Path(value = "path", encoded = true) String path,
                                    @FieldMap Map<String, String> option);
}
