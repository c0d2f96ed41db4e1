/*
 * Declares the Retrofit endpoints for login and logout; each takes a relative path and a parameter
 * map built by HetParamsMerge.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface LoginService {

    /**
     * encoded = true keeps slashes in the path unescaped; the map is sent as url-encoded form
     * fields in the POST body.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> login(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> map);

    /**
     * 登出
     */
    @GET("{path}")
    Observable<ApiResult<String>> loginOut(@Path(value = "path", encoded = true) String url, @QueryMap() Map<String, String> params);
}
