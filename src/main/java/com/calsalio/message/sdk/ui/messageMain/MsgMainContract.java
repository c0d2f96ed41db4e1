/*
 * Declares the MVP contract for the message center. The view receives either the type list or an
 * error text. The model returns Rx observables for the type list and for one message's detail by
 * id. The presenter adds a single abstract load call on top of a no-op onStart.
 */
package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;

import rx.Observable;

public interface MsgMainContract {
    interface MainView extends BaseView {
        void showMessageTypes(List<MessageTypeBean> messageTypeBeans);

        void showError(String errorMsg);
    }

    interface MainModel extends BaseModel {
        Observable<ApiResult<List<MessageTypeBean>>> getMessageTypes();

        Observable<ApiResult<MessageBean>> getMessageDetail(String messageId);

    }

    abstract class Presenter extends BasePresenter<MsgMainContract.MainModel, MsgMainContract.MainView> {
        @Override
        public void onStart() {
        }

        public abstract void loadMessageTypes();

    }
}
