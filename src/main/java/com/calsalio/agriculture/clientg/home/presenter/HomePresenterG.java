package com.calsalio.agriculture.clientg.home.presenter;

import android.text.TextUtils;

import com.calsalio.agriculture.clientg.home.contract.HomeContractG;
import com.calsalio.agriculture.population.PopulationBean;
import com.calsalio.basic.base.RxBus;

import rx.Observable;

/**
 * Presenter that sets the home title from population data posted on the RxBus under
 * "key_request_population".
 */
public class HomePresenterG extends HomeContractG.Presenter {

    private Observable<Object> subscription;
    private int requestCount = 0;

    @Override
    public void loadData() {
        requestCount = 0;
    }

    /**
     * Ignores null events and empty village names, so the current title stays. Any non-null event
     * must be a PopulationBean or the cast throws.
     */
    private void setVillageTitle(Object object) {
        if (object != null) {
            String villageName = ((PopulationBean) object).getVillageName();
            if (!TextUtils.isEmpty(villageName))
                getView().setTitle(villageName);
        }
    }

    @Override
    public void destroy() {
        // Must use the same key and the observable stored by init, so destroy is only meaningful
        // after init has run.
        RxBus.getInstance().unregister("key_request_population", subscription);
    }

    @Override
    public void init() {
        // Registration happens before loadData so an event posted in response to the load is not
        // missed.
        subscription = RxBus.getInstance().register("key_request_population", object -> {
            setVillageTitle(object);
        });
        loadData();
    }
}
