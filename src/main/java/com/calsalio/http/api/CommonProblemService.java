/*
 * Declares the two FAQ GET calls used by CommonProblemApi. Each puts the caller's whole path into
 * {path} without escaping its slashes, because of encoded = true, and sends the map as query
 * parameters; a leading slash makes the path resolve from the host root of the base URL.
 */
package com.calsalio.http.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.http.bean.CommonProblemDetailBean;
import com.calsalio.http.bean.CommonProblemListBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

interface CommonProblemService {
    /**
     * 获取问题详情
     * @param urlQueryMap
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<CommonProblemDetailBean>> fetchProblemDetail(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> urlQueryMap);

    /**
     * 获取问题列表
     * @param urlQueryMap
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<CommonProblemListBean>> fetchProblemList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> urlQueryMap);
}
