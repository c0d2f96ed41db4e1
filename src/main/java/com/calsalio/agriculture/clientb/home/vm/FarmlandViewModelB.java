/*
 * Loads the user's farmland detail on each loadFarmland call and exposes it as read-only LiveData.
 * Success publishes the bean and any error publishes null, so observers see null both for a
 * failure and for missing data.
 */
package com.calsalio.agriculture.clientb.home.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calsalio.agriculture.bean.farmland.MyFarmlandDetailBean;
import com.calsalio.agriculture.model.MyFarmlandModel;
import com.calsalio.log.Logc;

/**
 * 农田数据
 *
 */
public class FarmlandViewModelB extends ViewModel {
    private static final String TAG = "FarmlandViewModelB";
    private final MutableLiveData<MyFarmlandDetailBean> farmlandData = new MutableLiveData<>();

    public LiveData<MyFarmlandDetailBean> getFarmlandData() {
        return farmlandData;
    }

    public void loadFarmland() {
        // A new model is built for every call, so nothing is reused between loads.
        MyFarmlandModel model = new MyFarmlandModel();
        model.fetchMyFarmland().subscribe(this::onFarmlandLoaded, this::onFarmlandError);
    }

    private void onFarmlandLoaded(MyFarmlandDetailBean myFarmlandDetailBean) {
        Logc.debug(TAG, "get data success --> " + myFarmlandDetailBean);
        farmlandData.setValue(myFarmlandDetailBean);
    }

    private void onFarmlandError(Throwable throwable) {
        Logc.error(TAG, Logc.formatThrowable(throwable, ""));
        // Overwrites any earlier good value, so a failed reload clears what was shown.
        farmlandData.setValue(null);
    }

}
