/*
 * Builds the HTTP requests for sharing devices with a friend, each returned as an Rx observable
 * composed with RxSchedulers.apply_io_main. Each call fills a HetParamsMerge with the endpoint
 * path, HTTPS, access-token and timestamp flags, plus its own parameters. The invite and delete
 * calls also turn signing on, while the two list queries turn it off. ShareDevicePersenter
 * subscribes to these observables and turns their ApiResult codes into view callbacks.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import android.text.TextUtils;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.api.FriendApi;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.hetfriendlibrary.utils.HetFriendUtils;

import java.util.List;

import rx.Observable;

public class ShareDeviceModel extends BaseRetrofit<FriendApi> implements ShareDeviceConstract.ShareDeviceApi {
    @Override
    public Observable<ApiResult> inviteDevices(String[] deviceIds, String account) {
        // HetFriendUtils joins the id array into one string, which is sent as deviceIds.
        String deviceIdString = HetFriendUtils.arrayToString(deviceIds);
        // Invite and the unshared-list query set a progress message with empty text; delete uses a
        // resource string.
        setProgressMessage(activity, "", "/v1/device/auth/multiInvite");

        return api.getAuthDeviceList("/v1/device/auth/multiInvite", new HetParamsMerge()
                .add("deviceIds", deviceIdString)
                .add("account", account)
                .setPath("/v1/device/auth/multiInvite")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult>apply_io_main());
    }

    @Override
    public Observable<ApiResult> deleteDevice(String deviceId, String account) {
        // The progress text is read through activity's resources, so activity must be non-null
        // when this runs.
        setProgressMessage(activity, activity.getResources().getString(R.string.common_friend_deleting), "/v1/device/auth/del");
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.setPath("/v1/device/auth/del")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);
        hetParamsMerge.add("deviceId", deviceId);
        // userId is added only when an account is given; with an empty account, only the deviceId
        // is sent.
        if (!TextUtils.isEmpty(account)) {
            hetParamsMerge.add("userId", account);
        }

        Observable<ApiResult> observable = api.postRequest("/v1/device/auth/del",
                hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult>apply_io_main());
        return observable;
    }

    @Override
    public Observable<ApiResult<List<AuthDeviceBean>>> getNotAuthDevices(String account) {
        setProgressMessage(activity, "", "/v1/device/auth/getNotAuthFriendDevice");
        return api.getAuthDeviceList("/v1/device/auth/getNotAuthFriendDevice", new HetParamsMerge()
                .add("friendId", account)
                .setPath("/v1/device/auth/getNotAuthFriendDevice")
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<List<AuthDeviceBean>>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<List<AuthDeviceBean>>> getAuthDevices(String account) {
        // Unlike the other three requests, this one sets no progress message.
        return api.getAuthDeviceList("/v1/device/auth/getAuthFriendDevice", new HetParamsMerge()
                .add("friendId", account)
                .setPath("/v1/device/auth/getAuthFriendDevice")
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<List<AuthDeviceBean>>>apply_io_main());
    }


}
