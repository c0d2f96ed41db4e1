package com.meltezo.common.api;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface CommonService {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("")
    Observable<ApiResult> login(@Url String url, @Body RequestBody body);
    /**
     * 获取设备序列号
     * @param path 接口地址
     * @param option 参数
     * @return
     */
    @GET("{path}")
    @Headers("Content-Type: application/json;charset=UTF-8")

    Observable<ApiResult<String>> getSerial(@Path(value = "path", encoded = true) String path,
                                                    @QueryMap Map<String, String> option);
    /**
     * The fields are sent as an application/x-www-form-urlencoded body.
     */
    @FormUrlEncoded
    @POST("https://open.ys7.com/api/lapp/token/get")
    Observable<ApiResult<String>> getToken(@Field("appKey") String appKey,@Field("appSecret")String appSecret);

    /**
     * 映射设备序列号
     * @param path 接口地址
     * @param body 参数
     * @return
     */

    @POST("{path}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<CommonApiResult<String>> mappingSerial(@Path(value = "path", encoded = true) String path,
                                                      @Body RequestBody body);

}
