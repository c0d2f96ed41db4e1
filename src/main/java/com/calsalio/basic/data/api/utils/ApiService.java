/*
 * Retrofit declarations for the account platform. Each method takes its full request path and
 * sends the parameter map either as a query string (GET) or as a form body (FormUrlEncoded POST).
 * Call variants are for blocking or callback use; Observable variants are for Rx chains.
 */
package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.StrategyBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Account-platform requests of the basic library. path is the request path (for example
 * "/v1/account/login"), params the merged parameters of HetParamsMerge.
 */
public interface ApiService {

    /** Current user (answers code 0 only while the token is valid). */
    @GET("{path}")
    Call<ApiResult<String>> getUser(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /** Current user, asynchronously. */
    @GET("{path}")
    Observable<ApiResult> get(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Returns the strategy as a typed envelope. The path is inserted unescaped (encoded = true),
     * so its slashes are kept.
     */
    @GET("{path}")
    Observable<ApiResult<StrategyBean>> getStrategy(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Sends params as form fields and answers with the same strategy envelope as getStrategy.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<StrategyBean>> addImei(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> params);

    /** Any GET whose data is wanted as JSON text. */
    @GET("{path}")
    Observable<ApiResult<String>> doGet(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> params);

    /**
     * Observable form of login, which returns the same AuthModel envelope.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> login1(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> params);

    /**
     * Blocking or callback form of the login request.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResult<AuthModel>> login(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> params);

    /**
     * Exchanges the params for new tokens inside an Rx chain.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> refreshToken(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> params);

    /**
     * Synchronous variant for use where an answer is needed before the thread can continue.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResult<AuthModel>> refreshTokenSync(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> params);
}
