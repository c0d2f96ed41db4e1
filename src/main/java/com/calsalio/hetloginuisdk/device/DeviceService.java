/*
 * Retrofit interface for the device list: the whole path is supplied at call time and the query
 * parameters come from a map.
 */
package com.calsalio.hetloginuisdk.device;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface DeviceService {
    /**
     * encoded = true keeps the slashes in the supplied path from being escaped.
     */
    @GET("{path}")
    Observable<ApiResult<List<DeviceBean>>> getDeviceList(
            @Path(encoded = true, value = "path") String path,
            @QueryMap Map<String, String> params);
}
