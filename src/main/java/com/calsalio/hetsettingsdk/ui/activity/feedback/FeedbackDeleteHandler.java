/*
 * Handles the delete button of a feedback row by sending deleteFeedback with the item's id. When
 * the call emits a result, the row is removed from the adapter, a success toast shows and the list
 * reloads from page 1. When it fails, only a failure toast appears and the list stays as it was.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.app.Activity;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.FeedbackListAdapter;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.ui.sdk.CommonToast;

class FeedbackDeleteHandler implements FeedbackListAdapter.DeleteListener {
    final FeedBackActivity activity;

    FeedbackDeleteHandler(FeedBackActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onDeleteBtnCilck(FeedbackBean feedbackBean, int position) {
        FeedbackApi.getInstance().deleteFeedback(feedbackBean.getFeedbackId()).subscribe(result -> onDeleteSuccess(feedbackBean, result), e -> onDeleteError(e));
    }

    private final void onDeleteError(Throwable e) {
        Activity activity = this.activity;
        CommonToast.showToast(activity, activity.getString(R.string.common_setting_delete_fail));
    }

    private final void onDeleteSuccess(FeedbackBean feedbackBean, ApiResult result) {

        if (activity.adapter != null) {
            activity.adapter.remove(feedbackBean);
            activity.adapter.notifyDataSetChanged();
        }
        Activity activity2 = activity;
        CommonToast.showToast(activity2, activity2.getString(R.string.common_setting_delete_success));
        // The reload starts again from page 1, so pageIndex matches the shortened list and later
        // load-more requests continue from there.
        activity.pageIndex = 1;
        activity.getFeedbackList(1);
    }
}
