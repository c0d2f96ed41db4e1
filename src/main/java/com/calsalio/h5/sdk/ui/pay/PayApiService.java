/*
 * Declares one form-encoded POST whose relative path is given per call; encoded = true keeps the
 * slashes in a path such as PAY_PATH from being escaped.
 */
package com.calsalio.h5.sdk.ui.pay;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface PayApiService {

    @FormUrlEncoded
    @POST("{path}")
    public Observable<ApiResult<String>> postForm(@Path(value = "path", encoded = true) String path, @FieldMap() Map<String, String> params);

}
