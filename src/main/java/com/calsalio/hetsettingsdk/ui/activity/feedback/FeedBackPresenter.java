/*
 * fetchFeedback subscribes to the model's queryFeedback and registers the subscription with
 * mRxManage. A result with code 0 calls showRefreshSuccess, while any other code or a thrown error
 * passes its message to showError. mView and mModel come from BasePresenter.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;

public class FeedBackPresenter extends FeedBackContract.Presenter {


    final void handleResult(ApiResult result) {
        if (result.getCode() != 0) {
            Logc.log("refreshList e =" + result.getMsg());
            mView.showError(result.getMsg());
            return;
        }
        mView.showRefreshSuccess();
    }

    final void handleError(Throwable e) {
        mView.showError(e.getMessage());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void fetchFeedback(String page, String limit) {
        mRxManage.add(mModel.queryFeedback(page, limit).subscribe(result -> handleResult(result), e -> handleError(e)));
    }


}
