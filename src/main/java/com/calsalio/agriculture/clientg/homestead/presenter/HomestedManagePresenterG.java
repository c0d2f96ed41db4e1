/*
 * Pages through homestead management records from HomestedManageModelG, 20 per page, and keeps
 * them in one list that is handed to the view after each response. initData and onRefresh restart
 * at page 1, which clears the list, while loadManageData moves on to the next page. Every load
 * first cancels the previous subscription, so only the latest request delivers, and destroy
 * cancels whichever one is outstanding. An empty, short or failed page calls setLoading(false) on
 * the view.
 */
package com.calsalio.agriculture.clientg.homestead.presenter;

import com.calsalio.agriculture.bean.homestead.HomestedManageBean;
import com.calsalio.agriculture.clientg.homestead.contract.HomestedManageContractG;
import com.calsalio.agriculture.clientg.homestead.model.HomestedManageModelG;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class HomestedManagePresenterG extends HomestedManageContractG.Presenter {

    private static final String TAG = "HomestedManage";
    private static final int PAGE_SIZE = 20;
    private HomestedManageModelG model;
    private Subscription subscription;
    private final List<HomestedManageBean> homesteads = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * Set by the first load; nothing in this class sets it back to false, so later loads skip
     * showLoadingView.
     */
    private boolean loading = false;

    @Override
    public void init() {
        model = new HomestedManageModelG();
    }

    @Override
    public void initData() {
        super.initData();
        pageIndex = 1;
        loadPage();
    }

    @Override
    public void loadManageData() {
        pageIndex++;
        loadPage();
    }

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribe(subscription);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadPage();
    }

    private void loadPage() {
        // Cancelling first stops a slower earlier page from arriving after this one and appending
        // out of order.
        SubscriptionHelper.unsubscribe(subscription);
        if (!loading) {
            getView().showLoadingView();
            loading = true;
        }
        // Clearing before the request makes a refresh replace the list rather than append to it;
        // the view still shows the old rows until a response calls update.
        if (pageIndex == 1) {
            homesteads.clear();
        }
        subscription = model.fetchHomesteadPage(1, pageIndex, PAGE_SIZE)
                .subscribe(bean -> onLoadSuccess(bean),
                        throwable -> onLoadError(throwable));

    }

    /**
     * On failure the rows already gathered are sent again and paging is stopped.
     */
    private void onLoadError(Throwable throwable) {
        getView().hideLoadingView();
        getView().showEmpty();
        HomestedManageContractG.HomestedManageView view = getView();
        view.update(homesteads);
        getView().setLoading(false);
        Logc.printError(Logc.getStackTrace(throwable, ""));
    }

    private void onLoadSuccess(PagerListBean<HomestedManageBean> bean) {
        getView().hideLoadingView();
        getView().showEmpty();
        // A null or empty page keeps the earlier rows; for example, if page 3 returns nothing,
        // pages 1 and 2 stay shown and paging ends.
        if (bean == null || bean.getList() == null || bean.getList().isEmpty()) {
            HomestedManageContractG.HomestedManageView view = getView();
            view.update(homesteads);
            getView().setLoading(false);
            Logc.error(TAG, "getHousehold bean is empty");
            return;
        }
        List<HomestedManageBean> households = bean.getList();
        // Rows are appended only while a view is attached.
        if (isAttach()) {
            homesteads.addAll(households);
            HomestedManageContractG.HomestedManageView view = getView();
            view.update(homesteads);
        }
        // A full page of 20 means more may follow; for example, 13 rows marks the last page.
        if (households.size() < PAGE_SIZE) {
            getView().setLoading(false);
        }
    }

}
