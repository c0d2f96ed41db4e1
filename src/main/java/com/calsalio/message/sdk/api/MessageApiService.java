/*
 * Declares a Retrofit interface whose methods each send a request to a caller-given path and
 * return an Rx Observable of ApiResult. The path value replaces "{path}" in each annotation. The
 * options map becomes query parameters when marked QueryMap, even on POST, and becomes a
 * form-encoded request body when marked FieldMap under FormUrlEncoded. Methods that return a bare
 * ApiResult give no payload type to the converter, while the rest name their bean type.
 */
package com.calsalio.message.sdk.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface MessageApiService {

    //消息接口
    @GET("{path}")
    Observable<ApiResult<MessageBean>> getMessageDetail(@Path("path") String path,
                                                        @QueryMap Map<String, String> options);

    //消息接口
    @GET("{path}")
    Observable<ApiResult<MessageListByPageBean>> getMessageListByPage(@Path("path") String path,
                                                                      @QueryMap Map<String, String> options);

    //消息类型列表
    @GET("{path}")
    Observable<ApiResult<List<MessageTypeBean>>> getMessageTypeList(@Path("path") String path,
                                                                    @QueryMap Map<String, String> options);

    /**
     * This has the same GET shape as getRaw and getQuery. Only the method name differs.
     */
    @GET("{path}")
    Observable<ApiResult> getDefault(@Path("path") String path,
                                     @QueryMap Map<String, String> options);

    /**
     * encoded = true inserts the path as given, without further URL encoding. A path that already
     * holds escapes or several slash-separated segments therefore passes through unchanged.
     */
    @GET("{path}")
    Observable<ApiResult> getDefaultWithoutSign(@Path(encoded = true, value = "path") String path,
                                                @QueryMap Map<String, String> options);

    @GET("{path}")
    Observable<ApiResult> getRaw(@Path("path") String path,
                                 @QueryMap Map<String, String> options);

    @GET("{path}")
    Observable<ApiResult<DeviceDetailBean>> getDeviceDetail(@Path("path") String path,
                                                            @QueryMap Map<String, String> options);

    /**
     * Even though this is a POST, the options still travel in the URL query string, and the
     * request carries no body fields.
     */
    @POST("{path}")
    Observable<ApiResult> postDefault(@Path(encoded = true, value = "path") String path,
                                      @QueryMap Map<String, String> options);

    @POST("{path}")
    Observable<ApiResult> postEncoded(@Path(encoded = true, value = "path") String path,
                                      @QueryMap Map<String, String> options);

    //消息类型列表
    @POST("{path}")
    Observable<ApiResult<List<MessageTypeBean>>> postMessageTypeList(@Path(encoded = true, value = "path") String path,
                                                                     @QueryMap Map<String, String> options);

    @POST("{path}")
    Observable<ApiResult<DeviceDetailBean>> postDeviceDetail(@Path(encoded = true, value = "path") String path,
                                                             @QueryMap Map<String, String> options);

    //消息接口
    @POST("{path}")
    Observable<ApiResult<MessageListByPageBean>> postMessageListByPage(@Path(encoded = true, value = "path") String path,
                                                                       @QueryMap Map<String, String> options);

    /**
     * FieldMap sends options in the form body. Here the path is inserted without encoding.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postFormEncoded(@Path(encoded = true, value = "path") String path,
                                          @FieldMap Map<String, String> options);

    /**
     * The path here is URL-encoded by Retrofit, because encoded is not set. This is the only
     * difference from postFormEncoded.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postFormFields(@Path("path") String path,
                                         @FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postForm(@Path("path") String path,
                                   @FieldMap Map<String, String> options);

    @GET("{path}")
    Observable<ApiResult> getQuery(@Path("path") String path,
                                   @QueryMap Map<String, String> options);
}
