/*
 * Loads the user's farmland detail on each loadFarmland call and exposes it as read-only LiveData.
 * Success publishes the bean, while failure logs the error and publishes null, so observers treat
 * null as no data.
 */
package com.calsalio.agriculture.clientg.home.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calsalio.agriculture.bean.farmland.MyFarmlandDetailBean;
import com.calsalio.agriculture.model.MyFarmlandModel;
import com.calsalio.log.Logc;

public class FarmlandViewModelG extends ViewModel {
    private static final String TAG = "FarmlandViewModelG";

    private final MutableLiveData<MyFarmlandDetailBean> farmlandData = new MutableLiveData<>();

    public LiveData<MyFarmlandDetailBean> getFarmlandData() {
        return farmlandData;
    }

    public void loadFarmland() {
        // A new model is made per call, so nothing is cached between loads.
        MyFarmlandModel model = new MyFarmlandModel();
        model.fetchMyFarmland().subscribe(
                this::onFarmlandLoaded,
                this::onFarmlandError
        );
    }

    private void onFarmlandLoaded(MyFarmlandDetailBean data) {
        Logc.info(TAG, "get data success --> " + data);
        // LiveData.setValue must run on the main thread, so the fetch has to deliver its result
        // there.
        farmlandData.setValue(data);
    }

    private void onFarmlandError(Throwable throwable) {
        Logc.error(TAG, Logc.throwableToString(throwable, ""));
        farmlandData.setValue(null);
    }
}
