/*
 * Loads the family member list when the presenter is initialised and pushes it to the view. The
 * loading view is shown before the request and hidden in both callbacks. destroy cancels the
 * request if it is still pending.
 */
package com.calsalio.agriculture.clientc.user.presenter;

import com.calsalio.agriculture.clientc.user.bean.FarmilyBean;
import com.calsalio.agriculture.clientc.user.contract.FarmilyContract;
import com.calsalio.agriculture.clientc.user.model.FarmilyUserModel;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.log.Logc;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 家庭成员
 */
public class FarmilyPresenter extends FarmilyContract.Presenter {
    private FarmilyUserModel userModel;
    private Subscription subscription;

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribe(subscription);
    }

    @Override
    public void init() {
        userModel = new FarmilyUserModel();
        loadFamilyList();
    }

    private void loadFamilyList() {
        getView().showLoadingView();
        SubscriptionHelper.unsubscribe(subscription);
        subscription = userModel.getFamilyMembers().subscribe(new Action1<List<FarmilyBean>>() {
            @Override
            public void call(List<FarmilyBean> farmilyBeans) {
                getView().hideLoadingView();
                // A null or empty list passes true to setLoading and leaves the list untouched. A
                // non-empty list passes false and is handed to update.
                if (farmilyBeans != null && !farmilyBeans.isEmpty()) {
                    getView().setLoading(false);
                    getView().update(farmilyBeans);
                } else {
                    getView().setLoading(true);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On error the view gets the same setLoading(true) as for an empty list, and the
                // failure is only logged.
                getView().setLoading(true);
                getView().hideLoadingView();
                Logc.printError(Logc.formatThrowable(throwable, "'"));
            }
        });
    }

}
