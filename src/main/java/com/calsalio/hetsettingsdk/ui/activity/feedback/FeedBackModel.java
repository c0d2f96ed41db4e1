package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.api.FeedbackApi;

import rx.Observable;

public class FeedBackModel extends BaseRetrofit<FeedbackApi> implements FeedBackContract.FeedBackDataSource {


    @Override
    public Observable<ApiResult> queryFeedback(String page, String limit) {
        // The presenter hands the feedback text and the contact (HetFeedBackActivity.submit); it is
        // sent as a general feedback (type 1, the first type the feedback list reads) with no
        // product and no pictures.
        return (Observable) FeedbackApi.getInstance().addFeedback(limit, page, -1, 1, "");
    }
}
