package com.calsalio.h5.sdk.mvp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.JsCommVersionBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * <p>描述：H5通用版本信息相关api</p>
 */
public interface CommVersionApi {
    /**
     * 查询h5公共最新版本信息
     */
    @GET("{path}")
    Observable<ApiResult<JsCommVersionBean>> getCommVersion(@Path(value = "path", encoded = true) String paths, @QueryMap Map<String, String> keyValue);
}
