/*
 * Pages farmland entries from FarmlandsModel, PAGE_SIZE at a time, into one growing list that is
 * redrawn in the view after every response. initData and refresh restart at page 1,
 * loadFarmlands() fetches the next page, and the error handler rolls pageIndex back. Each new
 * request and destroy first pass the previous Subscription to
 * SubscriptionHelper.unsubscribeQuietly.
 */
package com.calsalio.agriculture.clientb.farmland.presenter;

import com.calsalio.agriculture.bean.farmland.FarmlandManageBean;
import com.calsalio.agriculture.clientb.farmland.contract.FarmlandManageContractB;
import com.calsalio.agriculture.clientb.farmland.model.FarmlandsModel;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class FarmlandManagePresenterB extends FarmlandManageContractB.Presenter {

    private static final String TAG = "FarmlandManagePresenterB";
    private static final int PAGE_SIZE = 20;
    private FarmlandsModel farmlandsModel;
    private final List<FarmlandManageBean> farmlands = new ArrayList<>();
    private Subscription subscription;
    private boolean loading = false; //加载框只在首次加载时显示
    private int pageIndex = 1;


    @Override
    public void init() {
        farmlandsModel = new FarmlandsModel();
    }

    @Override
    public void initData() {
        super.initData();
        pageIndex = 1;
        loadFarmlands(1, PAGE_SIZE);
    }

    @Override
    public void loadFarmlands() {
        // Bumped before the request and rolled back on error, so a failed page is retried on
        // the next call.
        loadFarmlands(++pageIndex, PAGE_SIZE);
    }

    @Override
    public void refresh() {
        pageIndex = 1;
        loadFarmlands(1, PAGE_SIZE);
    }

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribeQuietly(subscription);
    }

    private void loadFarmlands(int pageIndex, int pageSize) {
        SubscriptionHelper.unsubscribeQuietly(subscription);
        if(!loading){
            getView().showLoadingView();
            loading = true;
        }
        // Reads the field, not the parameter. The two agree for every shown caller, so a page-1
        // load starts from an empty list.
        if (this.pageIndex == 1) {
            farmlands.clear();
        }
        subscription = farmlandsModel.loadFarmlandPage(pageIndex, pageSize)
                .subscribe(this::onFarmlandsLoaded, this::onFarmlandsError);

    }

    private void onFarmlandsLoaded(PagerListBean<FarmlandManageBean> response) {
        getView().hideLoadingView();
        getView().hideEmptyView();
        if (response == null || response.getList() == null || response.getList().isEmpty()) {
            // An empty page leaves the list as it is and still redraws it.
            getView().update(farmlands);
            getView().showEmptyView(false);
            Logc.error(TAG, "getFarmlands data is empty");
        } else {
            List<FarmlandManageBean> ret = response.getList();
            farmlands.addAll(ret);
            getView().update(farmlands);
            // A short page marks the end. For example, 45 entries arrive as 20, 20 and 5, and the
            // 5-entry page calls showEmptyView(false).
            if (ret.size() < PAGE_SIZE) {
                getView().showEmptyView(false);
            }
        }
    }

    private void onFarmlandsError(Throwable throwable) {
        Logc.info(TAG, Logc.formatThrowable(throwable, ""));
        // Only a page above 1 is rolled back. The list keeps everything loaded so far and is
        // redrawn as it is.
        if (pageIndex > 1) {
            pageIndex--;
        }
        getView().hideEmptyView();
        getView().hideLoadingView();
        getView().update(farmlands);
        getView().showEmptyView(false);
    }

}
