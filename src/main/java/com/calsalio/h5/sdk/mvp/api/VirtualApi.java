package com.calsalio.h5.sdk.mvp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5VirtualBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * <p>描述：虚拟设备相关接口</p>
 */
public interface VirtualApi {
    /**
     * 虚拟设备相关
     */
    @GET("{path}")
    Observable<ApiResult<H5VirtualBean>> getVirtual(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> keyValue);

}
