/*
 * Declares the Retrofit endpoints for the friend and device-sharing screens, each returning an
 * RxJava Observable of ApiResult, typed where a payload is parsed. Every method takes the relative
 * URL as path, which fills the {path} template, plus a string map of parameters. The two GET
 * methods send the map as query parameters, and the form-encoded POST methods send it as form
 * fields. No method fixes its own endpoint, so callers supply the path on each call.
 */
package com.calsalio.hetfriendlibrary.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.bean.UserBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface FriendApi {

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postRequest(@Path("path") String path, @FieldMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<List<FriendBean>>> getFriendList(@Path("path") String path, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<FriendBean>> getFriend(@Path("path") String path, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postFriendRequest(@Path("path") String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<AuthDeviceBean>>> getAuthDeviceList(@Path("path") String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<AuthDeviceBean>>> getSharedDeviceList(@Path("path") String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<UserBean>> getUser(@Path("path") String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<UserBean>> getUserByAccount(@Path("path") String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postDeviceAction(@Path("path") String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postFriendUpdate(@Path("path") String path, @FieldMap Map<String, String> map);

}
