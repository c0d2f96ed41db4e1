package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.api.FeedbackApi;

import rx.Observable;

public class FeedBackModel extends BaseRetrofit<FeedbackApi> implements FeedBackContract.FeedBackDataSource {


    @Override
    public Observable<ApiResult> queryFeedback(String page, String limit) {
        // Returns null, so fetchFeedback in the presenter throws when it subscribes.
        return null;
    }
}
