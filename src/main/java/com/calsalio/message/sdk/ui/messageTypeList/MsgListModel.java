/*
 * Builds the message-list requests. Each method starts from a built-in path and looks up an
 * optional AppNetDelegate.ApiConfig, keyed by that path without its leading "/v1/". When a config
 * exists, its path and HTTP method take over; otherwise a per-method default method is used.
 * Parameters and flags go into HetParamsMerge, fixConfig applies the config, and the chosen
 * MessageApiService call is composed with RxSchedulers.io_main. In getMessageList, updateMessage
 * and markRead the config path replaces the default only after setPath. setPath therefore receives
 * the default path, while the service call receives the config one.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import android.text.TextUtils;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.api.MessageApiService;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

import rx.Observable;

public class MsgListModel extends BaseRetrofit<MessageApiService> implements MsgListContract.ListModel {

    @Override
    public Observable<ApiResult<MessageListByPageBean>> getMessageList(String messageId, String messageType, String pageRows) {
        String methodName = "/v1/app/cms/message/getListByPage";

        // A null config means the built-in path and GET are used.
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("app/cms/message/getListByPage");

        HetParamsMerge paramsMerge = new HetParamsMerge();
        // TextUtils.isEmpty covers both null and "", and in either case the request carries no
        // messageId parameter at all.
        if (!TextUtils.isEmpty(messageId)) {
            paramsMerge.add("messageId", messageId);
        }
        paramsMerge.add("messageType", messageType);
        paramsMerge.add("pageRows", pageRows);

        paramsMerge.setPath(methodName).isHttps(true).sign(false).accessToken(true).timeStamp(true)
                .fixConfig(apiConfig);
        // POST is used only when a config exists and says isPost. No config, or a config that is
        // not POST, goes to getMessageListByPage.
        if (null != apiConfig) {
            methodName = apiConfig.getPath();
            if (apiConfig.isPost()) {
                return api.postMessageListByPage(methodName, paramsMerge.getParams())
                        .compose(RxSchedulers.<ApiResult<MessageListByPageBean>>io_main());
            }
        }
        return api.getMessageListByPage(methodName, paramsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<MessageListByPageBean>>io_main());
    }

    @Override
    public Observable<ApiResult> agreeFriend(String friendId) {

        // Unlike the other requests here, this one defaults to POST: GET is chosen only when a
        // config says isGet.
        String methodName = "/v1/friend/agree";
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("friend/agree");
        if (null != apiConfig) {
            methodName = apiConfig.getPath();
        }

        // The progress text is registered under the resolved path, since the path was replaced
        // just above.
        setProgressMessage(activity, "", methodName);

        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.add("friendId", friendId);
        // This is the only request in this class built with sign(true).
        paramsMerge.setPath(methodName).isHttps(true).sign(true).accessToken(true).timeStamp(true)
                .fixConfig(apiConfig);

        // With no config, this branch is skipped and the request is sent through postForm.
        if (null != apiConfig && apiConfig.isGet()) {
            return api.getDefaultWithoutSign(methodName, paramsMerge.getParams())
                    .compose(RxSchedulers.<ApiResult>io_main());
        } else {
            return api.postForm(methodName, paramsMerge.getParams())
                    .compose(RxSchedulers.<ApiResult>io_main());
        }

    }

    @Override
    public Observable<ApiResult> updateMessage(String messageId) {
        String methodName = "/v1/app/cms/message/update";

        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("app/cms/message/update");

        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.add("messageId", messageId);

        paramsMerge.setPath(methodName).isHttps(true).sign(false).accessToken(true).timeStamp(true)
                .fixConfig(apiConfig);

        // A POST config sends through postFormEncoded; any other case uses getQuery with the
        // default or config path.
        if (null != apiConfig) {
            methodName = apiConfig.getPath();
            if (apiConfig.isPost()) {
                return api.postFormEncoded(methodName, paramsMerge.getParams())
                        .compose(RxSchedulers.<ApiResult>io_main());
            }
        }
        return api.getQuery(methodName, paramsMerge.getParams())
                .compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult> deleteMessage(String tips,String messageId) {
        String methodName = "/v1/app/cms/message/delete";

        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("app/cms/message/delete");
        if (null != apiConfig) {
            methodName = apiConfig.getPath();
        }
        // Unlike the other calls, the caller's tips text is shown as the progress message here.
        setProgressMessage(activity, tips, methodName);
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.add("messageId", messageId);
        paramsMerge.setPath(methodName).isHttps(true).sign(false).accessToken(true).timeStamp(true)
                .fixConfig(apiConfig);

        // No config, or a non-POST config, sends the delete through getRaw.
        if (null != apiConfig && apiConfig.isPost()) {
            return api.postDefault(methodName, paramsMerge.getParams())
                    .compose(RxSchedulers.<ApiResult>io_main());
        } else {
            return api.getRaw(methodName, paramsMerge.getParams())
                    .compose(RxSchedulers.<ApiResult>io_main());
        }

    }

    @Override
    public Observable<ApiResult> markRead(String messageId) {
        String methodName = "/v1/app/cms/message/msgReaded";

        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("app/cms/message/msgReaded");
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.add("messageId", messageId);

        // This is the only request in this class that does not ask for the access token.
        paramsMerge.setPath(methodName).isHttps(true).sign(false).accessToken(false).timeStamp(true)
                .fixConfig(apiConfig);

        // The path is resolved after setPath, so the progress key below uses the config path.
        if (null != apiConfig) {
            methodName = apiConfig.getPath();
        }
        setProgressMessage(activity, "", methodName);
        // POST goes through postEncoded; otherwise getDefault is used.
        if (null != apiConfig && apiConfig.isPost()) {
            return api.postEncoded(methodName, paramsMerge.getParams())
                    .compose(RxSchedulers.<ApiResult>io_main());
        } else {
            return api.getDefault(methodName, paramsMerge.getParams())
                    .compose(RxSchedulers.<ApiResult>io_main());
        }

    }

    @Override
    public Observable<ApiResult<DeviceDetailBean>> getDeviceDetail(String deviceId) {
        String methodName = "/v1/device/product/getBydeviceId";

        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("device/product/getBydeviceId");
        if (null != apiConfig) {
            methodName = apiConfig.getPath();
        }
        // The path is already resolved here, so setPath, the progress key and the service call all
        // use the same path.
        setProgressMessage(activity, "", methodName);
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.add("deviceId", deviceId);
        paramsMerge.setPath(methodName).isHttps(true).sign(false).accessToken(true).timeStamp(true)
                .fixConfig(apiConfig);

        // A POST config uses postDeviceDetail; without a config the request is a GET through
        // getDeviceDetail.
        if (null != apiConfig && apiConfig.isPost()) {
            return api.postDeviceDetail(methodName, paramsMerge.getParams())
                    .compose(RxSchedulers.<ApiResult<DeviceDetailBean>>io_main());
        } else {
            return api.getDeviceDetail(methodName, paramsMerge.getParams())
                    .compose(RxSchedulers.<ApiResult<DeviceDetailBean>>io_main());
        }
    }


}
