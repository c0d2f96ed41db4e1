/*
 * Retrofit interface used by RegisterFindPwdApi: four form-encoded POSTs whose fields come from
 * the map, each emitting an ApiResult<String> through an RxJava Observable.
 */
package com.calsalio.hetloginbizsdk.api.registerFindPwd;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface RegisterFindPwdService {

    /**
     * All four share the "{path}" template, so the endpoint is chosen solely by the path string
     * the caller passes.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postRegisterVeryCode(@Path("path") String path, @FieldMap Map<String, String> body);
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postCheckRegisterCode(@Path("path") String path, @FieldMap Map<String, String> body);
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postFindPwdVeryCode(@Path("path") String path, @FieldMap Map<String, String> body);
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postCheckFindPwdCode(@Path("path") String path, @FieldMap Map<String, String> body);

}
