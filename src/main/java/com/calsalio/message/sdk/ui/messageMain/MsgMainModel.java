/*
 * Builds the message-center requests on BaseRetrofit's api service. Each method fills a
 * HetParamsMerge with parameters and request flags and calls the service with a fixed path. It
 * then composes RxSchedulers.io_main onto the returned observable.
 */
package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.api.MessageApiService;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;

import rx.Observable;

public class MsgMainModel extends BaseRetrofit<MessageApiService> implements MsgMainContract.MainModel {
    @Override
    public Observable<ApiResult<MessageBean>> getMessageDetail(String messageId) {
        // The access-token flag follows the current login state, so a detail request can be built
        // while logged out; the type-list request always asks for the token.
        boolean login = TokenManager.getInstance().isLogin();

        String methodName = "/v1/app/cms/message/get";

        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.add("messageId", messageId);
        paramsMerge.add("version", "1.1");
        // Detail requests also carry a fixed version parameter alongside the message id, with
        // HTTPS, a timestamp and no signature.
        paramsMerge.setPath(methodName).isHttps(true).sign(false).accessToken(login).timeStamp(true);

        return api.getMessageDetail(methodName, paramsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<MessageBean>>io_main());
    }

    @Override
    public Observable<ApiResult<List<MessageTypeBean>>> getMessageTypes() {
        String methodName = "/v1/app/cms/message/getMsgTypeList";
        // Registers an empty progress text for this path on the base class's activity before the
        // request observable is built.
        setProgressMessage(activity, "", methodName);
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath(methodName).isHttps(true).sign(false).accessToken(true).timeStamp(true);

        return api.getMessageTypeList(methodName, paramsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<List<MessageTypeBean>>>io_main());
    }
}
