/*
 * Loads paged news lists for a column through NoticeCivilizationListModel, pushes each result or
 * error to the view, and reports a news item as read. Each of the three request kinds keeps its
 * own Subscription. Starting a request first cancels the previous one of the same kind, so only
 * the latest response reaches the view, and destroy cancels all three. init must run before any
 * load or read call because it creates the model.
 */
package com.calsalio.agriculture.clientc.politics.presenter;

import com.calsalio.agriculture.clientc.politics.contract.NewsListContract;
import com.calsalio.agriculture.clientc.politics.model.NoticeCivilizationListModel;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.log.Logc;

import rx.Subscription;

public class ListPresenter extends NewsListContract.Presenter {

    private static final String TAG = "ListPresenter";

    private Subscription colListSubscription;
    private Subscription pageListSubscription;
    private Subscription readSubscription;

    private NoticeCivilizationListModel model;

    @Override
    public void init() {
        model = new NoticeCivilizationListModel();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void loadNewsList(String colId, String pageIndex) {
        // Cancelling the previous page request first means a slower earlier response cannot
        // overwrite a newer page in the view.
        SubscriptionHelper.unsubscribe(pageListSubscription);
        pageListSubscription = model.getNewsList(colId, pageIndex)
                .subscribe(this::showPageList, this::handlePageError);
    }

    /**
     * Hides the loading indicator before handing the page to the view; the column-list path below
     * does the same.
     */
    private void showPageList(PagerListBean pagerListBean) {
        getView().hideLoadingView();
        getView().showNewsList(pagerListBean);
    }

    /**
     * Logs the failure with its throwable details, then switches the view to its error state.
     */
    private void handlePageError(Throwable e) {
        Logc.logWithTag(TAG, Logc.getThrowableInfo(e, ""));
        getView().error();
    }

    @Override
    public void loadNewsPage(String colId, String pageIndex) {
        SubscriptionHelper.unsubscribe(colListSubscription);
        colListSubscription = model.getNewsListWithoutRows(colId, pageIndex)
                .subscribe(this::showColList, this::handleColError);
    }

    private void showColList(PagerListBean pagerListBean) {
        getView().hideLoadingView();
        getView().showNewsList(pagerListBean);
    }

    private void handleColError(Throwable e) {
        Logc.logWithTag(TAG, Logc.getThrowableInfo(e, ""));
        getView().error();
    }

    @Override
    public void recordRead(int newsId) {
        // Only the latest read report is kept, and its success or failure is only logged, never
        // passed to the view.
        SubscriptionHelper.unsubscribe(readSubscription);
        readSubscription = model.readNewsNumber(newsId)
                .subscribe(s -> Logc.logWithTag(TAG, "通知已阅读成功"), e -> Logc.logWithTag(TAG, "通知已阅读失败"));
    }

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribe(colListSubscription);
        SubscriptionHelper.unsubscribe(pageListSubscription);
        SubscriptionHelper.unsubscribe(readSubscription);
    }
}
