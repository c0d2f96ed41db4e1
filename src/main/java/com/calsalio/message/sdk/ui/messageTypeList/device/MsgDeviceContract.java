/*
 * Defines the contract for the device invite screen: the view receives numeric success or error
 * codes, the presenter exposes the agree and status-update actions, and the model returns both
 * calls as observables of ApiResult.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface MsgDeviceContract {
    interface MsgDeviceView extends BaseView {
        void showError(int type);
        void onActionSuccess(int type);
    }

    abstract class Presenter extends BasePresenter<MsgDeviceModel, MsgDeviceView> {
        /**
         * No work runs on start; actions begin only when the view calls them.
         */
        @Override
        public void onStart() {

        }

        /**
         * 同意设备邀请
         * */
        public abstract void agreeInvite(String messageId);

        /**
         * 更新状态
         * */
        public abstract void updateMessage(String messageId);

    }

    interface MsgDeviceModel extends BaseModel {
        Observable<ApiResult> updateMessage(String messageId);

        Observable<ApiResult> agreeDeviceInvite(String messageId);
    }
}
