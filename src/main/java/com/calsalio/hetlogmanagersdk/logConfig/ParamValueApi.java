/*
 * Generic GET endpoint: the caller's path is inserted unescaped (encoded = true), and every entry
 * of the map named headers is sent as a query parameter.
 */
package com.calsalio.hetlogmanagersdk.logConfig;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.bean.ParamValueBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ParamValueApi {

    @GET("{path}")
    Observable<ApiResult<ParamValueBean>> getParamValue(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> headers);
}
