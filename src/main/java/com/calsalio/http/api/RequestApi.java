/*
 * Declares generic Retrofit calls that return the raw ResponseBody, leaving parsing to the caller.
 * Methods that take @Url with an empty or absent annotation path use the argument as the whole
 * address, resolved against the base URL if it is relative. Those with "{url}" or "{path}" insert
 * the argument into the relative path and percent-encode any slash in it, so it should be a single
 * segment. Variants differ by HTTP verb, by how data travels (query map, url-encoded form fields,
 * a serialized @Body, or multipart parts), and by a static url_type header naming ctwing,
 * plant_light, move or imageUpload.
 */
package com.calsalio.http.api;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface RequestApi {
    /**
     * get请求
     *
     * @param query
     * @return
     */
    @GET
    Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> query);

    /**
     * get请求
     * @param url
     * @param query
     * @return
     */
    @GET("")
    Observable<ResponseBody> getQuery(@Url String url, @QueryMap Map<String, String> query);

    /**
     * get请求
     *
     * @param query
     * @return
     */
    @Headers("url_type:ctwing")
    @GET("")
    Observable<ResponseBody> getCtwing(@Url String url, @QueryMap Map<String,
            String> query);

    /**
     * get请求
     *
     * @param query
     * @return
     */
    @Headers("url_type:plant_light")
    @GET("")
    Observable<ResponseBody> getPlantLight(@Url String url, @QueryMap Map<String,
            String> query);


    /**
     * put请求请求
     *
     * @param query
     * @return
     */
    @PUT("")
    Observable<ResponseBody> putQuery(@Url String url, @QueryMap Map<String,
            String> query);

    /**
     * put请求请求
     *
     * @param query
     * @return
     */
    @Headers("url_type:ctwing")
    @PUT("")
    Observable<ResponseBody> putCtwing(@Url String url, @QueryMap Map<String,
            String> query);


    /**
     *
     * @param url
     * @param query
     * @return
     */
    @PUT("{url}")
    Observable<ResponseBody> putPath(@Path("url") String url, @QueryMap Map<String, String> query);


    /**
     * patch 请求
     *
     * @param query
     * @return
     */
    @PATCH("")
    Observable<ResponseBody> patchQuery(@Url String url, @QueryMap Map<String,
            String> query);


    /**
     * patch 请求
     *
     * @param query
     * @return
     */
    @Headers("url_type:ctwing")
    @PATCH("")
    Observable<ResponseBody> patchCtwing(@Url String url, @QueryMap Map<String,
            String> query);


    /**
     *
     * @param url
     * @param query
     * @return
     */
    @PATCH("{url}")
    Observable<ResponseBody> patchPath(@Path("url") String url, @QueryMap Map<String, String> query);


    /**
     * delete 请求
     *
     * @param query
     * @return
     */
    @DELETE("")
    Observable<ResponseBody> deleteQuery(@Url String url, @QueryMap Map<String,
            String> query);

    /**
     * delete 请求
     *
     * @param query
     * @return
     */
    @DELETE("")
    @Headers("url_type:ctwing")
    Observable<ResponseBody> deleteCtwing(@Url String url, @QueryMap Map<String,
            String> query);


    /**
     *
     * @param url
     * @param query
     * @return
     */
    @DELETE("{url}")
    Observable<ResponseBody> deletePath(@Path("url") String url, @QueryMap Map<String, String> query);

    /**
     * form表单提交
     *
     * @param fieldMap
     * @return
     */
    @FormUrlEncoded
    @POST("")
    Observable<ResponseBody> postForm(@Url String url, @FieldMap Map<String,
            String> fieldMap);

    /**
     * form表单提交
     *
     * @param fieldMap
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> post(@Url String url, @FieldMap Map<String,
            String> fieldMap);


    /**
     * form表单提交
     *
     * @param fieldMap
     * @return
     */
    @Headers({"url_type:ctwing", "Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
    @FormUrlEncoded
    @POST("")
    Observable<ResponseBody> postFormCtwing(@Url String url, @FieldMap Map<String,
            String> fieldMap);

    /**
     * form表单提交
     *
     * @param fieldMap
     * @return
     */
    @Headers({"url_type:plant_light", "Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
    @FormUrlEncoded
    @POST("")
    Observable<ResponseBody> postFormPlantLight(@Url String url, @FieldMap Map<String,
            String> fieldMap);

    /**
     * form表单提交
     *
     * @param fieldMap
     * @return
     */
    @Headers("url_type:move")
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postFormMove(@Url String url, @FieldMap Map<String,
            String> fieldMap);


    /**
     * 以body形式提交
     *
     * @param map
     * @return
     */
    @POST("")
    Observable<ResponseBody> postBody(@Url String url, @Body
            Object map);


    /**
     * 以body形式提交
     *
     * @param map
     * @return
     */
    @Headers("url_type:ctwing")
    @POST("")
    Observable<ResponseBody> postCtwingBody(@Url String url, @Body
            Object map);


    /**
     * 以body形式提交
     *
     * @param requestBody
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json","url_type:ctwing"})//需要添加头
    @POST("")
    Observable<ResponseBody> postRawBody(@Url String url, @Body RequestBody requestBody);

    /**
     *
     * @param url
     * @param body
     * @return
     */
    @POST("{url}")
    Observable<ResponseBody> postPathBody(@Path("url") String url, @Body Object body);

    /**
     * multipart形式提交
     *
     * @param requestBody
     * @return
     */
    @Multipart
    @POST("")
    Observable<ResponseBody> postMultipartQuerySingle(@Url String url, @QueryMap
            Map<String, String> urlQueryMap, @Part MultipartBody.Part requestBody);

    /**
     * multipart形式提交
     *
     * @param requestBody
     * @return
     */
    @Headers("url_type:ctwing")
    @Multipart
    @POST("")
    Observable<ResponseBody> postMultipartSingle(@Url String url, @QueryMap Map<String, String> urlQueryMap, @Part MultipartBody.Part requestBody);

    /**
     * multipart形式提交
     *
     * @param parts
     * @return
     */
    @Multipart
    @POST("")
    Observable<ResponseBody> postMultipartParts(@Url String url, @Part List<MultipartBody.Part>
            parts);

    /**
     * multipart形式提交
     *
     * @param parts
     * @return
     */
    @Multipart
    @POST("{path}")
    Observable<ResponseBody> postMultipartPath(@Path("path") String url, @Part List<MultipartBody.Part>
            parts);

    /**
     * multipart形式提交
     *
     * @param urlQueryMap
     * @param parts
     * @return
     */
    @Headers("url_type:ctwing")
    @Multipart
    @POST("")
    Observable<ResponseBody> postMultipartQueryParts(@Url String url, @QueryMap
            Map<String, String> urlQueryMap, @Part List<MultipartBody.Part> parts);

    /**
     * multipart形式提交
     *
     * @param fieldMap
     * @param file
     * @return
     */
    @Multipart
    @POST("")
    Observable<ResponseBody> postMultipartPartMap(@Url String url, @PartMap
            Map<String, RequestBody> fieldMap, @Part MultipartBody.Part file);

    /**
     * multipart形式提交
     *
     * @param requestBody
     * @return
     */
    @Headers("url_type:ctwing")
    @Multipart
    @POST("")
    Observable<ResponseBody> postMultipartList(@Url String url, @Part List<MultipartBody
            .Part> requestBody);


    /**
     * 图片上传
     *
     * @param requestBody
     * @return
     */
    @Headers("url_type:imageUpload")
    @Multipart
    @POST("{path}")
    Observable<ResponseBody> postImageUpload(@Path("path") String url, @Part List<MultipartBody
            .Part> requestBody);

    /**
     * form表单提交
     *
     * @param fieldMap
     * @return
     */
    @FormUrlEncoded
    @Headers("url_type:imageUpload")
    @POST
    Observable<ResponseBody> postFormImageUpload(@Url String url, @FieldMap Map<String,
            String> fieldMap);

    /**
     * 下载文件
     *
     * @return
     */
    @GET()
    Observable<ResponseBody> downloadFile(@Url String url);


}
