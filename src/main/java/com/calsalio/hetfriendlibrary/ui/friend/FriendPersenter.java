/*
 * Runs each friend operation by subscribing to the matching FriendModel observable, handing the
 * subscription to mRxManage, and turning the result into a FriendView callback tagged with a fixed
 * request code. A result code of 0 counts as success. Any other code is logged and, except for the
 * friend list, reported through onError with the server message. Thrown errors also go to onError;
 * for add and invite the error is cast to ApiException and certain codes get localized text. A
 * successful add or invite also posts an HetFriendEvent key on mRxManage.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.bean.UserBean;
import com.calsalio.hetfriendlibrary.event.HetFriendEvent;
import com.calsalio.log.Logc;

import java.util.List;

import rx.functions.Action1;

public class FriendPersenter extends FriendConstract.Presenter {


    /**获取好友列表*/
    @Override
    public void getFriendList(){
        mRxManage.add(mModel.getFriendList().subscribe(new Action1<ApiResult<List<FriendBean>>>() {
            @Override
            public void call(ApiResult<List<FriendBean>> apiResult) {
                // A non-zero code is only logged here; unlike the other operations, no view
                // callback follows.
                if (apiResult.getCode() == 0) {
                    List<FriendBean> templist = apiResult.getData();
                    // The list is passed as the Object payload, and position is unused (0).
                    mView.onSuccess(1004, templist, 0);

                } else {
                    Logc.logError("getFriendList e =" + apiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.logError("getFriendList e =" + throwable.getMessage());
                mView.onError(1004, throwable.getMessage());
            }
        }));
    }
    /**添加好友*/
    @Override
    public void addFriend(final String account){
        mRxManage.add(mModel.addFriend(account).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {

                if (result.getCode() == 0) {

                    // The view is told of success before the event is posted.
                    mView.onSuccess(1008, null, 0);
                    //添加好友成功的处理方案
                    mRxManage.post(HetFriendEvent.ADD_FRIEND_SUCCESS,null);
                } else {
                    Logc.logError("addFriend e =" + result.getMsg());
                    mView.onError(1008, result.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.logError("addFriend e =" + throwable.getMessage());
                // Assumes the error is an ApiException; the cast throws for any other Throwable.
                ApiException ex = (ApiException) throwable;
                // For these two server codes the exception's msg field is replaced with localized
                // text from resources, obtained through getActivity().
                if (ex .getCode() == 100022100) {
                     ex.msg = getActivity().getResources().getString(R.string.common_message_not_add_yourself);
                } else if (ex.getCode() == 100021007) {
                     ex.msg = getActivity().getResources().getString(R.string.common_message_has_been_invited);
                }
                mView.onError(1008, ex.getMessage());
            }
        }));

    }
    /**删除好友*/
    @Override
    public void deleteFriend(String friendId, final int position){
        mRxManage.add(mModel.deleteFriend(friendId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                if (result.getCode() == 0) {
                    // Passes the adapter position back so the list screen can remove that row.
                    mView.onSuccess(1006, null, position);
                } else {
                    Logc.logError("deleteFriend e =" + result.getMsg());
                    mView.onError(1006, result.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.logError("deleteFriend e =" + throwable.getMessage());
                mView.onError(1006, throwable.getMessage());
            }
        }));
    }
    /**获取用户数据*/
    @Override
    public void getUserByAccount(final String account){
        mRxManage.add(mModel.getUserByAccount(account).subscribe(new Action1<ApiResult<UserBean>>() {
            @Override
            public void call(ApiResult<UserBean> apiResult) {
                if (apiResult.getCode() == 0) {
                    // A successful lookup can still carry null data; the add screen treats that as
                    // an unknown user.
                    mView.onSuccess(1010, apiResult.getData(), 0);
                } else {
                    Logc.logError("getUserByAccount e =" + apiResult.getMsg());
                    mView.onError(1010, apiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.logError("getUserByAccount e =" + throwable.getMessage());
                mView.onError(1010, throwable.getMessage());
            }
        }));
    }
    /**好友邀请*/
    @Override
    public void inviteFriend(String account){
        mRxManage.add(mModel.inviteFriend(account).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                if(result.getCode() == 0){
                    mView.onSuccess(1012, null, 0);

                    //好友邀请成功的处理方案
                    mRxManage.post(HetFriendEvent.INVITE_FRIEND_SUCCESS,null);
                }else {
                    Logc.logError("inviteFriend e =" + result.getMsg());
                    mView.onError(1012, result.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.logError("inviteFriend e =" + throwable.getMessage());
                ApiException ex = (ApiException) throwable;
                // Invite only remaps the already-invited code; the add handler also handles the
                // self-add code.
                if (ex.getCode() == 100021007) {
                    ex.msg = getActivity().getResources().getString(R.string.common_message_has_been_invited);
                }
                mView.onError(1012, ex.getMessage());
            }
        }));

    }

    /**
     * Nothing runs at start; each request begins only when a view calls one of the methods above.
     */
    @Override
    public void onStart() {

    }

}
