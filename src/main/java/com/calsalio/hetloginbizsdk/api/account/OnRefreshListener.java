/*
 * Retrofit service interface that HetUserApi calls through its inherited api object. Every
 * endpoint takes the concrete path as the {path} template value, so one relative URL pattern
 * serves all routes. Form-encoded POSTs send the params map as body fields, the two GET methods
 * send it as query parameters, and uploadAvatar alone sends multipart parts. Each method returns
 * an RxJava Observable of ApiResult, whose generic argument tells the converter how to parse the
 * body.
 */
package com.calsalio.hetloginbizsdk.api.account;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.thirdlogin.model.QueryResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface OnRefreshListener {

    /**
     * Form POST: each map entry becomes one url-encoded body field.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setBindAccount(@Path("path") String path, @FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> post(@Path("path") String path, @FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<AccountsBindedBean>>> listBindAccounts(@Path("path") String path, @FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> relateAccount(@Path("path") String path, @FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> relateThirdAccount(@Path("path") String path, @FieldMap Map<String, String> param);

    /**
     * Shared by bindThirdAccount and loginThird in HetUserApi; both get an AuthModel back.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> bind(@Path("path") String path, @FieldMap Map<String, String> param);

    /**
     * A GET carries no form body, so these params travel in the query string through a QueryMap
     * instead of a FieldMap.
     */
    @GET("{path}")
    Observable<ApiResult<String>> sendBindVeriCode(@Path("path") String path, @QueryMap Map<String, String> param);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbindThirdAccount(@Path("path") String path, @FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setPassword(@Path("path") String path, @FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> update(@Path("path") String path, @FieldMap Map<String, String> param);

    /**
     * Multipart bodies are built from ready-made parts, which is why this takes a list of parts
     * instead of a map.
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadAvatar(@Path("path") String path, @Part List<MultipartBody.Part> param);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> bindPush(@Path("path") String path, @FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbindPush(@Path("path") String path, @FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<QueryResult>> queryThirdAccount(@Path("path") String path, @FieldMap Map<String, String> param);

    /**
     * Query-string GET whose body parses into HetUserInfoBean.
     */
    @GET("{path}")
    Observable<ApiResult<HetUserInfoBean>> getUserInfo(@Path("path") String path, @QueryMap Map<String, String> param);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> updatePassword(@Path("path") String path, @FieldMap Map<String, String> param);

}
