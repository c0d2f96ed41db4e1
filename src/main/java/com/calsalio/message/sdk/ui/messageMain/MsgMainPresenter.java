/*
 * Loads the message-center types through the model and hands them to the view. A result with code
 * 0 passes its data list, which may be null, to showMessageTypes. Any other code, or a thrown
 * error, sends its message to showError instead. The subscription is added to mRxManage.
 */
package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;

import rx.functions.Action1;

public class MsgMainPresenter extends MsgMainContract.Presenter {

    @Override
    public void loadMessageTypes() {
        mRxManage.add(mModel.getMessageTypes().subscribe(new Action1<ApiResult<List<MessageTypeBean>>>() {
            @Override
            public void call(ApiResult<List<MessageTypeBean>> listApiResult) {
                if (listApiResult.getCode() != 0) {
                    mView.showError(listApiResult.getMsg());
                    return;
                }
                List<MessageTypeBean> dataList = listApiResult.getData();
                mView.showMessageTypes(dataList);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.showError(throwable.getMessage());
            }
        }));
    }
}
