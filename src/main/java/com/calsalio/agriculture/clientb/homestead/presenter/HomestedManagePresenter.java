/*
 * Pages through the homestead management list and keeps one growing list that is pushed to the
 * view. initData and refreshHomesteads reset to page 1, and loadHomesteads moves on to the next
 * page. Each request goes through requestPage, which cancels the previous subscription, and its
 * result is appended to the shared items list. The model is created in init, so init must run
 * before any page is requested.
 */
package com.calsalio.agriculture.clientb.homestead.presenter;

import com.calsalio.agriculture.bean.homestead.HomestedManageBean;
import com.calsalio.agriculture.clientb.homestead.contract.HomestedManageContract;
import com.calsalio.agriculture.clientb.homestead.model.HomestedManageModel;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 宅基地管理
 */

public class HomestedManagePresenter extends HomestedManageContract.Presenter {
    private static final String TAG = "HomestedManage";

    private HomestedManageModel model;
    private Subscription subscription;

    /**
     * Holds every loaded page in order. It is cleared when page 1 is requested and appended to on
     * each later page.
     */
    private final List<HomestedManageBean> items = new ArrayList<>();

    private static final int PAGE_SIZE = 20;

    private int pageIndex = 1;
    private boolean loading = false;

    @Override
    public void init() {
        model = new HomestedManageModel();
    }

    /**
     * A null or empty page stops paging and shows the items already loaded. A non-empty page is
     * appended only while the view is attached.
     */
    private void onDataLoaded(PagerListBean bean) {
        getView().hideLoadingView();
        getView().onLoadFinished();
        if (bean == null || bean.getList() == null || bean.getList().isEmpty()) {
            getView().update(items);
            getView().setLoading(false);
            Logc.error(TAG, "getHousehold bean is empty");
        } else {
            List list = bean.getList();
            if (isAttach()) {
                items.addAll(list);
                getView().update(items);
            }
            // A full page of 20 leaves paging on. For example, a page of 13 items means there are
            // no more pages, so loading is switched off.
            if (list.size() < PAGE_SIZE) {// noMoreData
                getView().setLoading(false);
            }
        }
    }

    /**
     * On error the items already loaded stay on screen and paging stops.
     */
    private void onLoadError(Throwable throwable) {
        getView().hideLoadingView();
        getView().onLoadFinished();
        getView().update(items);
        getView().setLoading(false);
        Logc.printError(Logc.throwableToString(throwable, ""));
    }

    @Override
    public void initData() {
        super.initData();
        pageIndex = 1;
        requestPage();
    }

    private void requestPage() {
        // The previous request is cancelled first, so a late result from it cannot append a stale
        // page.
        SubscriptionHelper.unsubscribeQuietly(subscription);
        // The loading indicator is shown only when the loading flag is still false, and the flag
        // is set here.
        if (!loading) {
            getView().showLoadingView();
            loading = true;
        }
        // Page 1 starts from an empty list, so a refresh replaces the old rows instead of adding
        // to them.
        if (pageIndex == 1) {
            items.clear();
        }
        subscription = model.queryHomesteadPage(1, pageIndex, PAGE_SIZE)
                .subscribe(bean -> onDataLoaded(bean)
                        , throwable -> onLoadError(throwable));
    }

    @Override
    public void loadHomesteads() {
        // Moves to the next page. For example, after page 1 this requests page 2, and its rows are
        // appended after the first 20.
        ++pageIndex;
        requestPage();
    }

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribeQuietly(subscription);
    }

    @Override
    public void refreshHomesteads() {
        pageIndex = 1;
        requestPage();
    }
}
