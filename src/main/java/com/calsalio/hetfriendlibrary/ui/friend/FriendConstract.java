/*
 * Defines the contract that joins the friend screens. A data source returns Rx observables of
 * server results, and a view receives success and error callbacks tagged with an integer request
 * code. An abstract presenter links the two, subscribing to the data source and reporting each
 * outcome to the view.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.bean.UserBean;

import java.util.List;

import rx.Observable;

public interface FriendConstract {

    interface FriendDataSource extends BaseModel {

        Observable<ApiResult<List<FriendBean>>> getFriendList();

        Observable<ApiResult> addFriend(String account);

        Observable<ApiResult> deleteFriend(String friendId);

        Observable<ApiResult<UserBean>> getUserByAccount(String account);

        Observable<ApiResult> inviteFriend(String account);
    }

    interface FriendView extends BaseView {
        /**
         * what is the request code, set in FriendPersenter: 1004 list, 1006 delete, 1008 add, 1010
         * user lookup, 1012 invite. position is only meaningful for delete.
         */
        void onSuccess(int what, Object objects, int position);
        void  onError(int code, String meg);

    }

    abstract class  Presenter extends BasePresenter<FriendDataSource,FriendView> {
         public abstract  void getFriendList();
         public abstract  void addFriend( String account);
         public abstract  void deleteFriend(  String friendId,  int position);
         public abstract void getUserByAccount( String account);
         public abstract void inviteFriend(String account);
    }
}
