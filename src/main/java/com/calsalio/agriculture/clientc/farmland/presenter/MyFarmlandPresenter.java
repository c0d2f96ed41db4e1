/*
 * Presenter that fetches the user's farmland through MyFarmlandModel and routes the result to the
 * view. init must run before loadFarmland, because the model is created there. A null result and a
 * failed request both lead to the empty state. Each callback checks that the view is still
 * attached before using it.
 */
package com.calsalio.agriculture.clientc.farmland.presenter;

import com.calsalio.agriculture.bean.farmland.MyFarmlandDetailBean;
import com.calsalio.agriculture.clientc.farmland.page.MyFarmlandContract;
import com.calsalio.agriculture.model.MyFarmlandModel;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.log.Logc;

import rx.Subscription;

public class MyFarmlandPresenter extends MyFarmlandContract.Presenter {

    private Subscription subscription;
    private MyFarmlandModel model;

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribe(subscription);
    }

    @Override
    public void init() {
        model = new MyFarmlandModel();
        // Loads right away, so the screen fills without waiting for a refresh event.
        loadFarmland();
    }

    @Override
    public void loadFarmland() {
        model.fetchMyFarmland()
                .subscribe(detailBean -> onDetailLoaded(detailBean), throwable -> onLoadError(throwable));
    }

    private void onLoadError(Throwable throwable) {
        // The error is only logged and is not shown to the user; the screen just switches to the
        // empty placeholder.
        Logc.logError(Logc.formatThrowable(throwable, ""));
        if (getView() != null) {
            getView().showEmptyView();
        }
    }

    private void onDetailLoaded(MyFarmlandDetailBean res) {
        if (res != null) {
            if (getView() != null) {
                getView().showFarmland(res);
            }
        } else {
            if (getView() != null) {
                getView().showEmptyView();
            }
        }
    }
}
