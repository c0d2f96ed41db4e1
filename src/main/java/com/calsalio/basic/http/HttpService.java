/*
 * Declares the Retrofit endpoints that HttpApi turns into requests: form POSTs, JSON POSTs, GETs
 * with query maps, full-URL GET and POST, and multipart uploads. Most endpoints come in pairs, one
 * returning a Call the caller executes and one returning an Observable adapted by the RxJava call
 * adapter HttpApi installs.
 */
package com.calsalio.basic.http;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit rejects null keys or values in FieldMap, QueryMap and HeaderMap arguments by throwing
 * IllegalArgumentException.
 */
public interface HttpService {

    /**
     * The path is inserted with encoded = true, so slashes in it stay path separators instead of
     * being escaped, and it resolves against the base URL.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ResponseBody> doPostSync(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> paramerts);

    /**
     * The map entries are sent as a form-urlencoded body.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ResponseBody> doPost(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> paramerts);

    /**
     * @param headerParams 请求头header
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ResponseBody> doPost(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> paramerts, @HeaderMap Map<String, String> headerParams);


    @FormUrlEncoded
    @POST
    Call<ResponseBody> doPostUrlSync(@Url String url, @FieldMap Map<String, String> paramerts);

    /**
     * 全路径 post
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> doPostUrl(@Url String url, @FieldMap Map<String, String> paramerts);

    /**
     * The Content-Type header is declared here as well as on the RequestBody that HttpApi builds.
     */
    @Headers({"Content-Type: application/json"})
    @POST("{path}")
    Observable<ResponseBody> doPostJson(@Path(encoded = true, value = "path") String path, @Body RequestBody jsonBoby);

    @Headers({"Content-Type: application/json"})
    @POST("{path}")
    Call<ResponseBody> doPostJsonSync(@Path(encoded = true, value = "path") String path, @Body RequestBody jsonBoby);

    /**
     * Query values are inserted without further encoding, so the caller must pass them already
     * encoded.
     */
    @Headers({"Content-Type: application/json"})
    @POST("{path}")
    Observable<ResponseBody> doPostQueryJson(@Path(encoded = true, value = "path") String path, @QueryMap(encoded = true) Map<String, String> params, @Body Map<String, String> paramBodys);


    /**
     * 含query 参数
     */
    @GET("{path}")
    Observable<ResponseBody> doGet(@Path(encoded = true, value = "path") String path, @QueryMap(encoded = true) Map<String, String> params);

    /**
     * 含query 参数
     */
    @GET("{path}")
    Call<ResponseBody> doGetSync(@Path(encoded = true, value = "path") String path, @QueryMap(encoded = true) Map<String, String> params);

    //全路径
    @GET
    Observable<ResponseBody> doGetUrl(@Url String url);

    /**
     * 全路径 get
     */
    @GET
    Call<ResponseBody> doGetUrlSync(@Url String url);

    //上传文件以及其他参数
    @Multipart
    @POST("{path}")
    Call<ResponseBody> uploadFilesWithParts(@Path(encoded = true, value = "path") String path, @Part() List<MultipartBody.Part> parts);

    //上传文件以及其他参数
    @Multipart
    @POST("{path}")
    Observable<ResponseBody> uploadFilesWithPartsAsync(@Path(encoded = true, value = "path") String path, @Part() List<MultipartBody.Part> parts);
}
