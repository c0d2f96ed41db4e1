/*
 * Loads the user's homesteads and turns them into one summary for the view. init must run first,
 * because it creates the model that loadHomesteads uses. Each load cancels the previous request so
 * only the latest reply reaches the view. The summary holds the total area and the number of
 * homesteads, and a null list, an empty list or an error all lead to the empty view.
 */
package com.calsalio.agriculture.clientc.homestead.presenter;

import com.calsalio.agriculture.bean.homestead.HomesteadBean;
import com.calsalio.agriculture.clientc.homestead.page.HomesteadContract;
import com.calsalio.agriculture.model.homestead.MyHomesteadModel;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.log.Logc;

import java.util.List;

import rx.Subscription;

public class HomesteadPresenter extends HomesteadContract.Presenter {
    /**
     * The request currently running, cancelled before each new load and on destroy.
     */
    private Subscription subscription;
    private MyHomesteadModel model;

    private void onHomesteadsLoaded(List<HomesteadBean> homesteadBeans) {
        if (homesteadBeans == null || homesteadBeans.isEmpty()) {
            getView().showEmptyView();
        } else {
            // Adds up every area, e.g. 120.5 and 80 give a total area of 200.5 with a number of 2.
            double totalArea = 0;
            for (HomesteadBean homesteadBean : homesteadBeans) {
                totalArea += homesteadBean.getHomesteadArea();
            }

            // Builds a new bean holding only the summed area and the count; no other fields from
            // the loaded homesteads are copied.
            HomesteadBean homesteadBean = new HomesteadBean();
            homesteadBean.setHomesteadArea(totalArea);
            homesteadBean.setHomesteadNumber(homesteadBeans.size());

            getView().showHomestead(homesteadBean);
        }
    }

    private void onLoadError(Throwable throwable) {
        Logc.print(Logc.formatThrowable(throwable, ""));

        getView().showEmptyView();
    }

    @Override
    public void loadHomesteads() {
        // Cancels the previous request first, so an older, slower reply can't overwrite a newer
        // one.
        SubscriptionHelper.unsubscribe(subscription);
        subscription = model.getHomesteadList().subscribe(homesteadBeans -> onHomesteadsLoaded(homesteadBeans),
                throwable -> onLoadError(throwable));
    }

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribe(subscription);
    }

    @Override
    public void init() {
        model = new MyHomesteadModel();
        loadHomesteads();
    }
}
