/*
 * Retrofit declarations for the two binding calls; each posts a form-encoded field map to an
 * endpoint whose whole path is supplied at call time through the {path} placeholder.
 */
package com.calsalio.hetloginbizsdk.api.bind;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface AccountBindService {

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postSendVerifyCode(@Path("path") String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postBindAccount(@Path("path") String path, @FieldMap Map<String, String> map);

}
