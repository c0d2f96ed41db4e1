/*
 * Loads the kindergarten list for an org id into LiveData under the same rules as the home
 * screen's kindergarten load. A missing teacher token publishes null without a request. Otherwise
 * a HomeModelG, created on first use, fetches the list, and the callbacks publish either the list
 * or null on failure.
 */
package com.calsalio.agriculture.clientg.home.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calsalio.agriculture.bean.edu.KindergartenBean;
import com.calsalio.agriculture.clientg.home.model.HomeModelG;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.log.Logc;

import java.util.List;

/**
 * @Description 我的幼儿园列表
 */
public class KindergartenViewModelG extends ViewModel {
    private static final String TAG = "Kindergarten";

    private final MutableLiveData<List<KindergartenBean>> kindergartenData = new MutableLiveData<>();
    private HomeModelG model;

    public MutableLiveData<List<KindergartenBean>> getKindergartenData() {
        return kindergartenData;
    }

    public void loadKindergartens(String orgId) {
        if (TextUtils.isEmpty(ThirdAppTokenHelper.getTeacherToken())) {
            kindergartenData.setValue(null);
            return;
        }
        // Built only on the first real request, so calls without a teacher token never create it.
        if (model == null) model = new HomeModelG();
        model.getKindergartens(orgId).subscribe(this::onKindergartenLoaded, this::onKindergartenError);
    }

    private void onKindergartenLoaded(List<KindergartenBean> data) {
        Logc.info(TAG, "get data success --> " + data);
        kindergartenData.setValue(data);
    }

    private void onKindergartenError(Throwable throwable) {
        // Null on failure matches the no-token case, so observers can't tell the two apart.
        Logc.error(TAG, "get data failure --> " + throwable.getMessage());
        kindergartenData.setValue(null);
    }
}
