/*
 * Fetches the kindergarten list for an org id and publishes it through one LiveData.
 * loadKindergartens first checks for a teacher token and then calls a HomeModelB that is created
 * on first use. Success publishes the list as received, and a missing token or an error publishes
 * null. Filtering by org is left to the observer.
 */
package com.calsalio.agriculture.clientb.home.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calsalio.agriculture.bean.edu.KindergartenBean;
import com.calsalio.agriculture.clientb.home.model.HomeModelB;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.log.Logc;

import java.util.List;

/**
 * 幼儿园：
 * ｜幼儿园列表
 *
 */
public class KindergartenViewModelB extends ViewModel {
    private static final String TAG = "Kindergarten";

    private final MutableLiveData<List<KindergartenBean>> kindergartenData = new MutableLiveData<>();

    /**
     * Created by the first load that passes the token check, then reused for later loads.
     */
    private HomeModelB homeModel;

    public MutableLiveData<List<KindergartenBean>> getKindergartenData() {
        return kindergartenData;
    }

    /**
     * 加载幼儿园数据
     */
    public void loadKindergartens(String orgId) {
        String teacherToken = ThirdAppTokenHelper.getTeacherToken();
        // TextUtils.isEmpty treats null and "" the same, so either one skips the request.
        if (TextUtils.isEmpty(teacherToken)) {
            kindergartenData.setValue(null);
            return;
        }
        if (homeModel == null) {
            homeModel = new HomeModelB();
        }
        homeModel.fetchKindergartenList(orgId).subscribe(this::onKindergartensLoaded, this::onKindergartensError);
    }

    private void onKindergartensLoaded(List<KindergartenBean> kindergartenBeans) {
        Logc.debug(TAG, "get data success --> " + kindergartenBeans);
        // Published unfiltered and possibly empty; the fragment keeps only the items of its own
        // org.
        kindergartenData.setValue(kindergartenBeans);
    }

    private void onKindergartensError(Throwable throwable) {
        Logc.error(TAG, "get data failure --> " + throwable.getMessage());
        // Null stands for both failure and a missing token, so observers cannot tell the two
        // apart.
        kindergartenData.setValue(null);
    }
}
