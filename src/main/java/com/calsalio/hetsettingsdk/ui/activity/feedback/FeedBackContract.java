/*
 * Defines the feedback MVP contract: a view with success and error callbacks, a data source that
 * returns an Observable<ApiResult> for string page and limit values, and an abstract presenter
 * that binds both through BasePresenter.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface FeedBackContract {
    interface FeedBackView extends BaseView {
        void showRefreshSuccess();

        void showError(String msg);
    }

    interface FeedBackDataSource extends BaseModel {
        Observable<ApiResult> queryFeedback(String page, String limit);
    }

    abstract class Presenter extends BasePresenter<FeedBackDataSource, FeedBackView> {

        public abstract void fetchFeedback(String page, String limit);

    }
}
