/*
 * Pages through farmlands 20 at a time and gathers them in farmlands, which the view redraws after
 * every response. initData and loadNextPage reset to page 1, while loadFarmlands advances
 * pageIndex and fetches the following page. Each request cancels the previous subscription. A
 * failed request steps pageIndex back so that the same page is tried again.
 */
package com.calsalio.agriculture.clientg.farmland.presenter;

import com.calsalio.agriculture.bean.farmland.FarmlandManageBean;
import com.calsalio.agriculture.clientg.farmland.contract.FarmlandManageContractG;
import com.calsalio.agriculture.clientg.farmland.model.FarmlandsModelG;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class FarmlandManagePresenterG extends FarmlandManageContractG.Presenter {
    private static final String TAG = "FarmlandManagePresenterB";
    private static final int PAGE_SIZE = 20;

    private final List<FarmlandManageBean> farmlands = new ArrayList<>();
    private FarmlandsModelG model;
    private Subscription subscription;

    /**
     * Set on the first request and not cleared in this class, so the loading view is shown only
     * once.
     */
    private boolean loading = false;

    private int pageIndex = 1;

    private void requestFarmlands(final int pageIndex, final int pageRows) {
        // Cancelling first stops a slow earlier page from being appended after a newer request.
        SubscriptionHelper.unsubscribe(subscription);

        if (!loading) {
            getView().showLoadingView();
            loading = true;
        }
        // Checks the field, not the parameter. Both page-1 callers set the field to 1 first, so a
        // reset clears the list while later pages append.
        if (this.pageIndex == 1) {
            farmlands.clear();
        }

        subscription = model.getFarmlands(pageIndex, pageRows)
          .subscribe(this::onFarmlandsLoaded, this::onFarmlandsError);
    }

    private void onFarmlandsLoaded(PagerListBean<FarmlandManageBean> bean) {
        getView().hideLoadingView();
        getView().showEmptyView();
        if (bean == null || bean.getList() == null || bean.getList().isEmpty()) {
            getView().update(farmlands);
            getView().showLoading(false);
            Logc.error(TAG, "getFarmlands data is empty");
            return;
        }
        List<FarmlandManageBean> result = bean.getList();
        farmlands.addAll(result);
        getView().update(farmlands);
        // A short page, e.g. 7 rows out of 20, is taken as the last and turns load-more off; a
        // full page of 20 leaves it on.
        if (result.size() < PAGE_SIZE) {
            getView().showLoading(false);
        }
    }

    private void onFarmlandsError(Throwable throwable) {
        Logc.warn(TAG, Logc.formatThrowable(throwable, ""));
        // If page 3 fails, pageIndex drops to 2 and the next loadFarmlands requests page 3 again.
        if (pageIndex > 1) {
            pageIndex--;
        }

        getView().showEmptyView();
        getView().hideLoadingView();

        getView().update(farmlands);
        getView().showLoading(false);
    }

    @Override
    public void loadFarmlands() {
        // Pre-increment: right after initData, this requests page 2.
        requestFarmlands(++pageIndex, PAGE_SIZE);
    }

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribe(subscription);
    }

    @Override
    public void loadNextPage() {
        // Restarts from page 1 and clears the list, the same as initData.
        this.pageIndex = 1;
        requestFarmlands(1, PAGE_SIZE);
    }

    @Override
    public void init() {
        model = new FarmlandsModelG();
    }

    @Override
    public void initData() {
        super.initData();

        this.pageIndex = 1;
        requestFarmlands(1, PAGE_SIZE);
    }
}
