/*
 * Fetches the nursing home tied to the logged-in user and publishes it through LiveData. The
 * account comes from the user held by HetUserManager: the phone if non-empty, otherwise the email.
 * A missing user, or a user with both fields empty, publishes null without a request. Otherwise a
 * lazily created HomeModelG does the lookup, and the callbacks publish the bean or null.
 */
package com.calsalio.agriculture.clientg.home.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calsalio.agriculture.bean.oldage.NurseHomeBean;
import com.calsalio.agriculture.clientg.home.model.HomeModelG;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;

/**
 * @Description 我的优养院
 */
public class NursingHomeViewModelG extends ViewModel {
    private static final String TAG = "NursingHome";

    private final MutableLiveData<NurseHomeBean> nurseHomeData = new MutableLiveData<>();
    private HomeModelG model;

    public MutableLiveData<NurseHomeBean> getNurseHomeData() {
        return nurseHomeData;
    }

    public void loadNurseHome() {
        HetUserInfoBean userModel = HetUserManager.getInstance().getUserModel();
        if (userModel == null) {
            Logc.error(TAG, "HetUserInfoBean is null");
            nurseHomeData.setValue(null);
            return;
        }
        // Either field is enough; the request is skipped only when both are empty.
        if (TextUtils.isEmpty(userModel.getPhone()) && TextUtils.isEmpty(userModel.getEmail())) {
            Logc.error(TAG, "phone and email is empty");
            nurseHomeData.setValue(null);
            return;
        }
        if (model == null) model = new HomeModelG();
        // For example, an empty phone with a set email sends the email, and a user with both set
        // sends the phone.
        String account = TextUtils.isEmpty(userModel.getPhone()) ? userModel.getEmail() : userModel.getPhone();
        model.getNurseHome(account).subscribe(this::onNurseHomeLoaded, this::onNurseHomeError);
    }

    private void onNurseHomeLoaded(NurseHomeBean data) {
        Logc.info(TAG, "get nurse home data success --> " + data);
        nurseHomeData.setValue(data);
    }

    private void onNurseHomeError(Throwable throwable) {
        Logc.error(TAG, "get nurse home data failure --> " + throwable.getMessage());
        // Null on failure matches the no-user case, so observers can't tell them apart.
        nurseHomeData.setValue(null);
    }
}
