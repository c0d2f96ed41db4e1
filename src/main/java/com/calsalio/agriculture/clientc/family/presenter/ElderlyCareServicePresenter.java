/*
 * Presenter for the elderly care service screen. loadOldMen fetches the aged-population list, and
 * switchGuardian fetches menus for one ID card number, both through ElderlyCareServiceModel. Each
 * method cancels its previous subscription of the same kind before subscribing, and any failure
 * passes null to the view. init creates the model and must come before either load, and destroy
 * cancels the held subscriptions.
 */
package com.calsalio.agriculture.clientc.family.presenter;

import com.calsalio.agriculture.clientc.family.contract.ElderlyCareServiceContract;
import com.calsalio.agriculture.clientc.family.model.ElderlyCareServiceModel;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.module.util.Logc;

import java.util.List;

import rx.Subscription;

public class ElderlyCareServicePresenter extends ElderlyCareServiceContract.Presenter {

    private static final String logTag = ElderlyCareServicePresenter.class.getSimpleName();

    private ElderlyCareServiceModel model;

    private Subscription menuSubscription;

    private Subscription oldManSubscription;

    private Subscription extraSubscription;

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribe(oldManSubscription);
        SubscriptionHelper.unsubscribe(menuSubscription);
        SubscriptionHelper.unsubscribe(extraSubscription);
    }

    @Override
    public void loadOldMen() {
        // Unlike switchGuardian, this request runs without any token check.
        SubscriptionHelper.unsubscribe(oldManSubscription);

        this.oldManSubscription = model.getAgedPopulation()
                .subscribe(
                        this::onOldManLoaded,
                        this::onOldManFailed
                );
    }

    @Override
    public void switchGuardian(String idCardNum) {
        Logc.verbose(logTag, "switchGuardian");
        // The check here is for a null token only, not the TextUtils.isEmpty check used elsewhere;
        // without a token, the view gets null menus.
        if (ThirdAppTokenHelper.getYangLaoTokenC() == null) {
            getView().showMenus(null);
            return;
        }
        // Cancelling first means a response for an ID card chosen earlier can no longer reach
        // showMenus once a newer person is requested.
        SubscriptionHelper.unsubscribe(menuSubscription);

        this.menuSubscription = model.getSwitchGuardianMenus(idCardNum)
                .subscribe(
                        this::onMenuListLoaded,
                        this::onMenuListFailed
                );
    }

    @Override
    public void init() {
        this.model = new ElderlyCareServiceModel();
    }

    private void onMenuListLoaded(List beans) {
        Logc.verbose(logTag, "get menu list success --> " + beans);
        getView().showMenus(beans);
    }

    private void onMenuListFailed(Throwable throwable) {
        Logc.warn(logTag, "get menu list failure --> " + throwable.getMessage());
        getView().showMenus(null);
    }

    private void onOldManLoaded(List list) {
        Logc.verbose(logTag, "get old man success --> " + list);
        getView().showOldMen(list);
    }

    private void onOldManFailed(Throwable throwable) {
        Logc.warn(logTag, "get old man failure --> " + throwable.getMessage());
        getView().showOldMen(null);
    }
}
