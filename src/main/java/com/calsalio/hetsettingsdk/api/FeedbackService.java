/*
 * Declares the Retrofit endpoints that FeedbackApi calls. Every method uses the template {path},
 * filled from its first argument, so the caller chooses the full endpoint path. All methods except
 * uploadFeedbackFile send their parameters as a query map, and each wraps the reply in ApiResult
 * of its expected body type.
 */
package com.calsalio.hetsettingsdk.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.bean.FeedbackListBean;
import com.calsalio.hetsettingsdk.bean.FeedbackPicUploadBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyListBean;
import com.calsalio.hetsettingsdk.bean.OptionBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

interface FeedbackService {

    @GET("{path}")
    Observable<ApiResult<String>> queryString(@Path("path") String action,
                                              @QueryMap Map<String, String> bodys);
    /**
     * Serves both the cms and the manage add-feedback paths; only the path and the map differ.
     */
    @GET("{path}")
    Observable<ApiResult<String>> addFeedback(@Path("path") String action,
                                              @QueryMap Map<String, String> bodys);
    /**
     * Declared as a POST, yet its QueryMap still puts the parameters into the URL query, not into
     * a body.
     */
    @POST("{path}")
    Observable<ApiResult<FeedbackPicUploadBean>> getUploads(@Path("path") String action,
                                                            @QueryMap Map<String, String> bodys);
    @GET("{path}")
    Observable<ApiResult<FeedbackListBean>> getFeedbackList(@Path("path") String action,
                                                            @QueryMap Map<String, String> bodys);
    /**
     * Each element of the list goes out as its own part of the multipart request.
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<FeedbackPicUploadBean>> uploadFeedbackFile(@Path("path") String action,
                                                                    @Part List<MultipartBody.Part> files);
    @GET("{path}")
    Observable<ApiResult<List<OptionBean>>> getQuestionLinks(@Path("path") String action, @QueryMap Map<String, String> bodys);
    @GET("{path}")
    Observable<ApiResult<FeedbackReplyListBean>> getReplyList(@Path("path") String action, @QueryMap Map<String, String> bodys);
    /**
     * Used for both deleting a feedback entry and replying to one.
     */
    @GET("{path}")
    Observable<ApiResult<String>> requestString(@Path("path") String action, @QueryMap Map<String, String> bodys);
    @GET("{path}")
    Observable<ApiResult<Integer>> getReplyCount(@Path("path") String action, @QueryMap Map<String, String> bodys);
}
