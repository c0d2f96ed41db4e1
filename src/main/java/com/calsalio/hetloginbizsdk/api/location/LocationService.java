/*
 * Retrofit GET declarations for the location endpoints. The full path fills {path} and the
 * parameter map is sent as query-string entries, so the area-file list and the city lookup share
 * one URL shape.
 */
package com.calsalio.hetloginbizsdk.api.location;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.AppJsonFileBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface LocationService {
    @GET("{path}")
    Observable<ApiResult<List<AppJsonFileBean>>> getLocationJsonFiles(@Path("path") String path, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<LocationBean>> getLocation(@Path("path") String path, @QueryMap Map<String, String> map);
}
