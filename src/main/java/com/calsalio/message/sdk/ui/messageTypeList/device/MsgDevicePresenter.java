package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Runs the two invite actions and turns each ApiResult into a view code. A result code of zero
 * counts as success, and any other code or a thrown error counts as failure. Each subscription is
 * added to the shared mRxManage.
 */
public class MsgDevicePresenter extends MsgDeviceContract.Presenter {

    @Override
    public void agreeInvite(String messageId) {
        mRxManage.add(mModel.agreeDeviceInvite(messageId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        // Any non-zero code and any thrown error both report 1012. Success reports
                        // 1011, which makes the view request the status update.
                        if (apiResult.getCode() != 0) {
                            mView.showError(1012);
                        } else {
                            mView.onActionSuccess(1011);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showError(1012);
                    }
                })
        );
    }

    @Override
    public void updateMessage(String messageId) {
        mRxManage.add(mModel.updateMessage(messageId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        // Success reports 1009, and a non-zero code or an error reports 1010.
                        if (apiResult.getCode() != 0) {
                            mView.showError(1010);
                        } else {
                            mView.onActionSuccess(1009);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showError(1010);
                    }
                })
        );
    }
}
