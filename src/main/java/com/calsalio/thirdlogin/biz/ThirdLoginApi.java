/*
 * Retrofit service interface for third-party login. The WeChat and Sina calls are GET requests at
 * fixed relative paths taken from HetThirdLoginConstant, with query strings built from the
 * caller's option maps. Most methods return RxJava Observables; refreshTokenCall returns a
 * Retrofit Call so the same refresh request can also run synchronously. The account calls are
 * form-encoded POSTs whose relative path is passed in on each call.
 */
package com.calsalio.thirdlogin.biz;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.thirdlogin.constant.HetThirdLoginConstant;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.QueryResult;
import com.calsalio.thirdlogin.model.SinaUserInfo;
import com.calsalio.thirdlogin.model.WXAuthModel;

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
 * 第三方登录Api接口
 */
public interface ThirdLoginApi {

    /**
     * Declares a String result, so the response body reaches subscribers unparsed.
     */
    @GET(HetThirdLoginConstant.WeiXin.PATH_AUTH)
    Observable<String> authorize(@QueryMap Map<String, String> options);

    /**
     * 刷新AccessToken
     *
     * @return
     */
    @GET(HetThirdLoginConstant.WeiXin.PATH_REFRESH_TOKEN)
    Observable<WXAuthModel> refreshToken(@QueryMap Map<String, String> options);

    /**
     * 刷新AccessToken
     *
     * @return
     */
    @GET(HetThirdLoginConstant.WeiXin.PATH_REFRESH_TOKEN)
    Call<WXAuthModel> refreshTokenCall(@QueryMap Map<String, String> options);


    /**
     * 获取用户信息
     *
     * @param options
     * @return
     */
    @GET(HetThirdLoginConstant.WeiXin.PATH_USER_INFO)
    Observable<HetThirdLoginInfo> getUserInfo(@QueryMap Map<String, String> options);

    /**
     * 获取用户信息(新浪)
     *
     * @param options
     * @return
     */
    @GET(HetThirdLoginConstant.Sina.PATH_USER_SHOW)
    Observable<SinaUserInfo> getSinaUserInfo(@QueryMap Map<String, String> options);

    /**
     * 获取AccessToken
     * @param options
     * @return
     */
    @GET(HetThirdLoginConstant.WeiXin.PATH_ACCESS_TOKEN)
    Observable<WXAuthModel> getAccessToken(@QueryMap Map<String, String> options);

    /**
     * Each of these four POSTs takes its relative path as an argument, such as a
     * HetThirdLoginConstant.RequestURL value, and sends the map entries as form fields.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<QueryResult>> queryAccount(@Path("path") String path, @FieldMap Map<String, String> headMap);

    /**
     * Unlike the other POSTs, the result payload here is parsed as an AuthModel.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> bind(@Path("path") String path, @FieldMap Map<String, String> headMap);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> relate(@Path("path") String path, @FieldMap Map<String, String> headMap);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbind(@Path("path") String path, @FieldMap Map<String, String> headMap);

}
