/*
 * Builds and sends the feedback HTTP requests. Each public method makes a path from AppDelegate's
 * HTTP version plus a fixed endpoint. It fills a HetParamsMerge with its arguments and the same
 * flag set: https on, sign off, access token on and timestamp on. It then passes the path and the
 * resulting map, or multipart parts, to the matching FeedbackService method. Every returned
 * Observable is composed with the shared RxSchedulers.io_main transformer. The single instance
 * comes from getInstance, which rebuilds the service on every call.
 */
package com.calsalio.hetsettingsdk.api;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.bean.FeedbackListBean;
import com.calsalio.hetsettingsdk.bean.FeedbackPicUploadBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyListBean;
import com.calsalio.hetsettingsdk.bean.OptionBean;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import rx.Observable;

public class FeedbackApi {

    /**
     * Created lazily; the constructor is private, so getInstance is the only way to obtain it.
     */
    private static FeedbackApi instance;
    /**
     * Retrofit proxy for FeedbackService. It stays null until createService runs, and getInstance
     * always runs it before returning, so every public method can use it directly.
     */
    private FeedbackService service;

    private FeedbackApi() {
    }

    private void createService() {
        // The Retrofit instance is requested with an OkHttpTag carrying this class's fully
        // qualified name.
        service = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName())).create(FeedbackService.class);
    }

    public static FeedbackApi getInstance() {
        if (instance == null) {
            synchronized (FeedbackApi.class) {
                // The inner check stops a second instance being made when two threads pass the
                // outer check at the same time.
                if (instance == null) {
                    instance = new FeedbackApi();
                }
            }
        }
        // Runs on every call, not only the first, so each caller gets a service created from
        // RetrofitManager at the time of the call.
        instance.createService();
        return instance;
    }

    /**
     * 用户添加意见反馈
     *
     * @param contact        联系方式
     * @param content        意见反馈内容
     * @param productId      产品ID
     * @param feedbackType   意见反馈类型
     * @param feedbackPicIds 图片上传时返回的feedbackPicId
     */
    public Observable<ApiResult<String>> addFeedback(String contact, String content, Integer productId, int feedbackType, String feedbackPicIds) {
        // If getHttpVersion returned v1, this gives /v1/app/cms/feedback/addFeedback; the same
        // string goes to the Retrofit path slot and to setPath.
        String pathApi = "/" + AppDelegate.getHttpVersion() + "/app/cms/feedback/addFeedback";
        // A productId of -1 is sent as an empty string, so 12 gives "12" and -1 gives "". Source
        // is always "2". The picture ids and content go in unencoded, and because the service
        // method is a GET, all of them travel in the query string.
        return service.addFeedback(pathApi,new HetParamsMerge()
                .add("contact",contact)
                .add("content", content)
                .add("productId", String.valueOf(productId == -1 ? "" : productId))
                .add("feedbackType", String.valueOf(feedbackType))
                .add("source", String.valueOf(2))
                .add("feedbackPicId", feedbackPicIds)
                .setPath(pathApi)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }


    /**
     * 用户上传反馈图片
     *
     * @param file 上传图片信息
     * @param callback 上传进度
     */
    public Observable<ApiResult<FeedbackPicUploadBean>> uploadFeedbackFile(File file, UploadProgressListener callback) {
        String pathApi = "/" + AppDelegate.getHttpVersion() + "/app/cms/feedback/file/upload/add";

        // Builds multipart parts with buildParts instead of a query map. The progress listener is
        // handed to addFile together with the file.
        return service.uploadFeedbackFile(pathApi,new HetParamsMerge()
                .addFile("file", file, callback)
                .setPath(pathApi)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .buildParts())
                .compose(RxSchedulers.<ApiResult<FeedbackPicUploadBean>>io_main());

    }

    /**
     * 管理后台用户添加意见反馈
     *
     * @param contact         联系方式
     * @param content         意见反馈内容
     * @param productId       意见反馈的产品ID
     * @param feedbackType    意见反馈类型
     * @param feedbackPicUrls 图片URL
     */
    public Observable<ApiResult<String>> addManageFeedback(String contact, String content, Integer productId, int feedbackType, String feedbackPicUrls, int questionLink) {
        String pathApi = "/" + AppDelegate.getHttpVersion() + "/app/manage/feedback/addFeedback";

        // Reuses service.addFeedback but targets the manage path. Content is URL-encoded before it
        // enters the map. Picture URLs are encoded only when non-empty, so null or "" is sent as
        // "" (for example, "a b" becomes "a+b"). It also adds questionLink, which addFeedback does
        // not send.
        return service.addFeedback(pathApi,new HetParamsMerge()
                .add("contact",contact)
                .add("content", URLEncoder.encode(content))
                .add("productId", String.valueOf(productId == -1 ? "" : productId))
                .add("feedbackType", String.valueOf(feedbackType))
                .add("source", String.valueOf(2))
                .add("feedbackPicUrls", !TextUtils.isEmpty(feedbackPicUrls) ? URLEncoder.encode(feedbackPicUrls) : "")
                .add("questionLink", String.valueOf(questionLink))
                .setPath(pathApi)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 删除反馈
     */
    public Observable<ApiResult<String>> deleteFeedback(int feedbackId) {
        String pathApi = "/" + AppDelegate.getHttpVersion() + "/app/cms/feedback/del";

        // Sends only the feedback id; requestString is shared with replyFeedback.
        return service.requestString(pathApi,new HetParamsMerge()
                .add("feedbackId", String.valueOf(feedbackId))
                .setPath(pathApi)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());

    }

    /**
     * 获取意见反馈回复数量
     */
    public Observable<ApiResult<Integer>> getReplyCount() {
        String pathApi = "/" + AppDelegate.getHttpVersion() + "/app/manage/feedback/getReplyCount";

        // Carries no request parameters of its own, only the common builder flags.
        return service.getReplyCount(pathApi,new HetParamsMerge()

                .setPath(pathApi)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<Integer>>io_main());


    }

    /**
     * 获取意见反馈列表数据
     *
     * @param pageIndex 第几页
     * @param pageRows  每页的数据条数
     */
    public Observable<ApiResult<FeedbackListBean>> getFeedbackList(int pageIndex, int pageRows) {
        String pathApi = "/" + AppDelegate.getHttpVersion() + "/app/manage/feedback/getList";

        // Both numbers are sent as decimal strings with no range check, so 0 or a negative value
        // goes to the server as-is.
        return service.getFeedbackList(pathApi,new HetParamsMerge()
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows))
                .setPath(pathApi)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<FeedbackListBean>>io_main());

    }

    /**
     * 获取反馈问题描述列表数据
     *
     * @param questionType 问题类型
     */
    public Observable<ApiResult<List<OptionBean>>> getQuestionLinks(int questionType) {
        String pathApi = "/" + AppDelegate.getHttpVersion() + "/app/manage/feedback/getQuestionLink";

        // Sends the question type as a decimal string and expects a list of OptionBean in the
        // reply.
        return service.getQuestionLinks(pathApi,new HetParamsMerge()
                .add("questionType", String.valueOf(questionType))
                .setPath(pathApi)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<OptionBean>>>io_main());

    }

    /**
     * 获取意见反馈的图片列表
     *
     * @param feedbackPicId 意见反馈图片ID
     */
    public Observable<ApiResult<FeedbackPicUploadBean>> getUploads(String feedbackPicId) {
        String pathApi = "/" + AppDelegate.getHttpVersion() + "/app/cms/feedback/file/upload/getUploads";

        // The argument is sent under the key feedbackId. The service method is a POST, but the
        // values still travel through its QueryMap.
        return service.getUploads(pathApi,new HetParamsMerge()
                .add("feedbackId", feedbackPicId)
                .setPath(pathApi)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<FeedbackPicUploadBean>>io_main());
    }

    /**
     * 回复某个反馈信息
     *
     * @param feedbackId   反馈信息ID
     * @param replyContent 回复内容
     */

    public Observable<ApiResult<String>> replyFeedback(int feedbackId, String replyContent) {
        String pathApi = "/" + AppDelegate.getHttpVersion() + "/app/cms/feedback/reply";
        // Adds replyContent as given, without the URL encoding that addManageFeedback applies to
        // its content.
        return service.requestString(pathApi,new HetParamsMerge()
                .add("feedbackId", String.valueOf(feedbackId))
                .add("replyContent", replyContent)
                .setPath(pathApi)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 获取意见反馈回复列表
     *
     * @param feedbackId 意见反馈ID
     * @param pageIndex  页码，为 null 时不传
     * @param pageRows   每页数据条数
     * @param replyId    回复ID
     * @param upOrDown   请求方向
     */
    public Observable<ApiResult<FeedbackReplyListBean>> getReplyList(int feedbackId, String pageIndex, String pageRows, String replyId, String upOrDown) {
        String pathApi = "/" + AppDelegate.getHttpVersion() + "/app/manage/feedback/replylist";
        // Built in steps rather than one chain, so pageIndex can be left out.
        HetParamsMerge paramsMerge = new HetParamsMerge()
                .add("feedbackId", String.valueOf(feedbackId));
        // Only a null pageIndex omits the key; an empty string is still added.
        if (pageIndex != null) {
            paramsMerge.add("pageIndex", pageIndex);
        }
        // These three are added whatever their value, null included. The return values of add are
        // dropped here and at the optional pageIndex step, so the code relies on add changing
        // paramsMerge itself.
        paramsMerge.add("pageRows", pageRows)
                .add("replyId", replyId)
                .add("upOrDown", upOrDown);
        return service.getReplyList(pathApi,paramsMerge
                .setPath(pathApi)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<FeedbackReplyListBean>>io_main());

    }

}
