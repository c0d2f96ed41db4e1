package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.api.MessageApiService;

import rx.Observable;

/**
 * Builds the invite screen's two network calls on the shared retrofit base. Each call starts from
 * a default path, which an optional API config from the app delegate can replace. Parameters are
 * merged with token and timestamp settings, and each request runs on the io scheduler with results
 * delivered on the main thread.
 */
public class MsgDeviceInviteModel extends BaseRetrofit<MessageApiService> implements MsgDeviceContract.MsgDeviceModel {

    @Override
    public Observable<ApiResult> updateMessage(String messageId) {

        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("app/cms/message/update");
        String methodName = "/v1/app/cms/message/update";
        HetParamsMerge merge = new HetParamsMerge()
                .add("messageId", messageId)
                .setPath(methodName)
                .isHttps(true).sign(false).accessToken(true).timeStamp(true).fixConfig(apiConfig);
        // The status update goes out as a form-encoded POST only when a config exists and marks it
        // as POST; otherwise it falls back to a GET with query parameters.
        if (apiConfig != null) {
            methodName = apiConfig.getPath();
            if (apiConfig.isPost()) {
                return api.postFormEncoded(methodName, merge.getParams()).compose(RxSchedulers.<ApiResult>io_main());
            }
        }
        return api.getQuery(methodName, merge.getParams())
                .compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult> agreeDeviceInvite(String messageId) {
        // Unlike the status update, the agree call is signed and always posts form fields, and a
        // progress message is set for its path before sending.
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("device/auth/agree");
        String methodName = "/v1/device/auth/agree";
        if (apiConfig != null) {
            methodName = apiConfig.getPath();
        }
        setProgressMessage(activity, "", methodName);
        // The argument is sent as deviceId, and the invite screen passes the message's
        // businessParam here.
        HetParamsMerge merge = new HetParamsMerge()
                .add("deviceId", messageId)
                .setPath(methodName)
                .isHttps(true).sign(true).accessToken(true).timeStamp(true).fixConfig(apiConfig);

        return api.postFormFields(methodName, merge.getParams())
                .compose(RxSchedulers.<ApiResult>io_main());
    }
}
