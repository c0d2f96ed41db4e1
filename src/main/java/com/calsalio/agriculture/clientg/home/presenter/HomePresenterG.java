/*
 * Drives the home screen: init registers for population events on the RxBus and then fetches the
 * unread-message count through the message service that ARouter looks up, and destroy unregisters
 * that key with the stored handle. A loaded count goes to the view's setSelectedTab and then
 * refreshData. On failure the error is logged and only refreshData runs, so the view refreshes
 * either way. The view is checked for null in the count callbacks because results can arrive after
 * it is detached.
 */
package com.calsalio.agriculture.clientg.home.presenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.bean.message.MessageCountBean;
import com.calsalio.agriculture.clientg.home.contract.HomeContractG;
import com.calsalio.agriculture.population.PopulationBean;
import com.calsalio.agriculture.service.IMessageService;
import com.calsalio.basic.base.RxBus;
import com.calsalio.log.Logc;

import rx.Observable;

public class HomePresenterG extends HomeContractG.Presenter {

    /**
     * Handle returned by register; destroy passes it back to remove this subscription, so init
     * must run before destroy.
     */
    private Observable<Object> subscription;
    private int requestCount = 0;

    @Override
    public void loadData() {
        // Cleared at the start of every load; only the success callback sets it again.
        requestCount = 0;
        ARouter.getInstance().navigation(IMessageService.class).getMessageCount()
                .subscribe(this::onMessageCountLoaded, this::onMessageCountError);
    }

    private void onMessageCountLoaded(MessageCountBean bean) {
        requestCount = bean.getAllMsgCount();
        if (getView() != null) {
            getView().setSelectedTab(requestCount);
            getView().refreshData();
        }
    }

    private void onMessageCountError(Throwable throwable) {
        Logc.logError(Logc.formatThrowable(throwable, ""));
        if (getView() != null) {
            getView().refreshData();
        }
    }

    private void setVillageTitle(Object object) {
        if (object != null) {
            // The bus payload is cast to PopulationBean; a null or empty village name leaves the
            // current title unchanged.
            String villageName = ((PopulationBean) object).getVillageName();
            if (!TextUtils.isEmpty(villageName))
                getView().setTitle(villageName);
        }
    }

    @Override
    public void destroy() {
        RxBus.getInstance().unregister("key_request_population", subscription);
    }

    @Override
    public void init() {
        subscription = RxBus.getInstance().register("key_request_population", object -> {
            setVillageTitle(object);
        });
        loadData();
    }
}
