/*
 * Sends the friend-related HTTP requests through the retrofit api. Each method builds its
 * parameters with HetParamsMerge (path, https, access token, timestamp and signing) and composes
 * the call with RxSchedulers.apply_io_main. Every method except the list call first registers a
 * progress message keyed by the request path. The list call is the only unsigned request. All the
 * others are signed.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.api.FriendApi;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.bean.UserBean;

import java.util.List;

import rx.Observable;

public class FriendModel extends BaseRetrofit<FriendApi> implements FriendConstract.FriendDataSource {


    @Override
    public Observable<ApiResult<List<FriendBean>>> getFriendList() {


        // The path string appears both as the api argument and in setPath, so the two must change
        // together. listType is fixed to "2".
        return api.getFriendList("/v1/friend/list", new HetParamsMerge()
                .add("listType", "2")
                .setPath("/v1/friend/list")
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams()
        ).compose(RxSchedulers.<ApiResult<List<FriendBean>>>apply_io_main());
    }

    @Override
    public Observable<ApiResult> addFriend(String account) {

        // Registers an empty progress message under the request path, using the activity held by
        // BaseRetrofit.
        setProgressMessage(activity, "", "/v1/friend/add");
        // Add and invite both go through postFriendRequest. Add sends the value as friendId, while
        // invite sends it as account.
        return api.postFriendRequest("/v1/friend/add", new HetParamsMerge()
                .add("friendId", account)
                .setPath("/v1/friend/add")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.apply_io_main());

    }

    @Override
    public Observable<ApiResult> deleteFriend(String friendId) {
        // Delete is the only call with visible progress text, read from resources, so activity
        // must already be set when this runs or getResources throws.
        setProgressMessage(activity,activity.getResources().getString(R.string.common_friend_deleting), "/v1/friend/delete");
        return api.postFriendUpdate("/v1/friend/delete", new HetParamsMerge()
                .add("friendId", friendId)
                .setPath("/v1/friend/delete")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.apply_io_main());
    }

    @Override
    public Observable<ApiResult<UserBean>> getUserByAccount(String account) {
        setProgressMessage(activity, "", "/v1/user/getUserByAccount");
        // Looks a user up by the typed account. The presenter reports this under code 1010.
        return api.getUserByAccount("/v1/user/getUserByAccount", new HetParamsMerge()
                .add("account",account)
                .setPath("/v1/user/getUserByAccount")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<UserBean>>apply_io_main());
    }

    @Override
    public Observable<ApiResult> inviteFriend(String account) {
        setProgressMessage(activity, "", "/v1/friend/invite");
        return api.postFriendRequest("/v1/friend/invite", new HetParamsMerge()
                .add("account",account)
                .setPath("/v1/friend/invite")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.apply_io_main());
    }

}
