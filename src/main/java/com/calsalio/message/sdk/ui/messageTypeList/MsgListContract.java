/*
 * Declares the MVP contract shared by the per-type message list screens. The model returns
 * observables for paging, agreeing to a friend request, updating, deleting, marking read and
 * device detail. The presenter exposes a matching action for each. The view gets list and row
 * results through just two callbacks, told apart by an operate code.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

import rx.Observable;

public interface MsgListContract {

    interface ListModel extends BaseModel {
        /**
         * All three arguments are strings, including the page size. The model leaves messageId out
         * of the request when it is null or empty.
         */
        Observable<ApiResult<MessageListByPageBean>> getMessageList(String messageId, String messageType, String pageRows);

        Observable<ApiResult> agreeFriend(String friendId);

        Observable<ApiResult> updateMessage(String messageId);

        /**
         * tips is the progress text shown while the delete request runs.
         */
        Observable<ApiResult> deleteMessage(String tips,String messageId);

        Observable<ApiResult> markRead(String messageId);

        Observable<ApiResult<DeviceDetailBean>> getDeviceDetail(String deviceId);
    }


    interface ListView2 extends BaseView {
        /**
         * @param operateCode 操作结果码
         * @param dataBean    请求成功的数据,没有则为null
         */
        void onSuccess(int operateCode, MessageListByPageBean dataBean, int position);

        /**
         * 请求失败的回调
         *
         * @param operateCode 操作结果码
         * @param errorMsg    错误信息
         */
        void onFailure(int operateCode, String errorMsg);
    }


    abstract class Presenter extends BasePresenter<ListModel, ListView2> {
        public abstract void refreshList(String messageId, String messageType, String pageRows);

        public abstract void loadList(String messageId, String messageType, String pageRows);

        public abstract void agreeFriend(String friendId, final int position);

        public abstract void updateMessage(String messageId, int position);

        public abstract void deleteMessage(String messageId, int position);

        /**
         * Has no view callback; its result is not reported to the view.
         */
        public abstract void markRead(String messageId);

        /**
         * The detail is delivered as an mRxManage event, not through ListView2.
         */
        public abstract void loadDeviceDetail(String deviceId);

        @Override
        public void onStart() {
        }

    }
}
