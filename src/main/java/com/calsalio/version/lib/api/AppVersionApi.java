package com.calsalio.version.lib.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.version.lib.bean.AppVersionBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * function describe：app版本检测接口
 */
public interface AppVersionApi {
    // 获取版本号
    @GET("{path}")
    Observable<ApiResult<AppVersionBean>> getAppVersion(@Path("path") String path, @QueryMap Map<String, String> values);
}
