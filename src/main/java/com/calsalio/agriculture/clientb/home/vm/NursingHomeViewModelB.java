/*
 * Looks up the logged-in user's nursing-home record and publishes it through one LiveData.
 * loadNurseHome reads the current user from HetUserManager on every call, picks the phone number
 * or else the email as the lookup key, and calls a HomeModelB that is created on first use. Every
 * path that ends without a record publishes null: no user, neither contact set, or a request
 * error. The fragment shows null as its empty view.
 */
package com.calsalio.agriculture.clientb.home.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calsalio.agriculture.bean.oldage.NurseHomeBean;
import com.calsalio.agriculture.clientb.home.model.HomeModelB;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;

/**
 * 养老院详情
 *
 */
public class NursingHomeViewModelB extends ViewModel {
    private static final String TAG = "NursingHome";

    private final MutableLiveData<NurseHomeBean> nurseHomeData = new MutableLiveData<>();

    /**
     * Created by the first call that passes both guards, then reused for later calls.
     */
    private HomeModelB homeModel;

    public MutableLiveData<NurseHomeBean> getNurseHomeData() {
        return nurseHomeData;
    }

    public void loadNurseHome() {
        HetUserInfoBean userInfo = HetUserManager.getInstance().getUserModel();
        if (userInfo == null) {
            Logc.error(TAG, "HetUserInfoBean is null");
            nurseHomeData.setValue(null);
            return;
        }
        // The check stops only when both are empty; either one is enough to run the lookup.
        if (TextUtils.isEmpty(userInfo.getPhone()) && TextUtils.isEmpty(userInfo.getEmail())) {
            Logc.error(TAG, "phone and email is empty");
            nurseHomeData.setValue(null);
            return;
        }
        if (homeModel == null) {
            homeModel = new HomeModelB();
        }
        // When the phone is empty and the email is set, the email is sent; when both are set, the
        // phone is sent.
        String phoneOrEmail = TextUtils.isEmpty(userInfo.getPhone()) ? userInfo.getEmail() : userInfo.getPhone();
        homeModel.fetchNurseHomeDetail(phoneOrEmail).subscribe(this::onNurseHomeLoaded, this::onNurseHomeError);
    }

    private void onNurseHomeLoaded(NurseHomeBean nurseHomeBean) {
        Logc.debug(TAG, "get nurse home data success --> " + nurseHomeBean);
        // Each success replaces the last value with one record, not a list.
        nurseHomeData.setValue(nurseHomeBean);
    }

    private void onNurseHomeError(Throwable throwable) {
        Logc.error(TAG, "get nurse home data failure --> " + throwable.getMessage());
        // Null clears any earlier record, so a failed refresh brings back the fragment's empty
        // view.
        nurseHomeData.setValue(null);
    }
}
