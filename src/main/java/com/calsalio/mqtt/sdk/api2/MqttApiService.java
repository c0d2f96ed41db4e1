/*
 * Retrofit interface for two form-encoded POST calls whose relative URL comes in at call time
 * through the path placeholder. Each sends the map as form fields and returns an RxJava Observable
 * of an ApiResult.
 */
package com.calsalio.mqtt.sdk.api2;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.mqtt.sdk.bean.MqttConnBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface MqttApiService {

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postForm(@Path("path") String actionUrl,
                                           @FieldMap Map<String, String> parameters);

    /**
     * Same request shape as postForm, but the response body is parsed into an MqttConnBean instead
     * of a String.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<MqttConnBean>> getConfig(@Path("path") String actionUrl,
                                                     @FieldMap Map<String, String> parameters);

}
