/*
 * Presenter for the education service page. It loads apps, teachers and auth data through
 * EduServiceModelG, and each call first checks for a teacher token from ThirdAppTokenHelper. Each
 * kind of request keeps its own Subscription field; starting one cancels the previous request of
 * that kind, so only the latest result reaches the view, and destroy cancels all four. Auth
 * results do not go to the view: they are stored in EduAuthHelperG and broadcast on RxBus under
 * update_edu_auth, with null when no token exists or the request fails. A successful changeDomain
 * is followed by loadAuth.
 */
package com.calsalio.agriculture.clientg.family.presenter;

import android.text.TextUtils;

import com.calsalio.agriculture.bean.edu.TeacherBean2;
import com.calsalio.agriculture.clientg.education.EduAuthHelperG;
import com.calsalio.agriculture.clientg.family.contract.EduServiceContractG;
import com.calsalio.agriculture.clientg.family.model.EduServiceModelG;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.basic.base.RxBus;
import com.calsalio.module.util.Logc;

import java.util.List;

import rx.Subscription;

public class EduServicePresenterG extends EduServiceContractG.Presenter {

    private static final String TAG = EduServicePresenterG.class.getSimpleName();

    /**
     * Assigned only in init, so every load method relies on init having run first.
     */
    private EduServiceModelG model;

    private Subscription dataSubscription;
    private Subscription extraDataSubscription;
    private Subscription authSubscription;
    private Subscription changeTeacherSubscription;

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribe(dataSubscription);
        SubscriptionHelper.unsubscribe(extraDataSubscription);
        SubscriptionHelper.unsubscribe(authSubscription);
        SubscriptionHelper.unsubscribe(changeTeacherSubscription);
    }

    @Override
    public void init() {
        model = new EduServiceModelG();
    }

    /**
     * After the loading view is hidden, loadAuth runs again so that EduAuthHelperG and the
     * update_edu_auth subscribers receive auth data fetched after the change.
     */
    private void onTeacherChanged(TeacherBean2 bean) {
        Logc.info(TAG, "change teacher success --> " + bean);
        getView().hideLoadingView();
        loadAuth();
    }

    @Override
    public void changeDomain(String domain) {

        // Without a teacher token, nothing happens: no loading view appears and no request is
        // made.
        if (TextUtils.isEmpty(ThirdAppTokenHelper.getTeacherToken())) {
            return;

        }
        // Cancelling a pending change first means a stale response cannot hide the loading view or
        // start a second auth load.
        SubscriptionHelper.unsubscribe(changeTeacherSubscription);
        getView().showLoadingView();
        changeTeacherSubscription = model.changeDomain(domain)
                .subscribe(teacherBean -> {
                    onTeacherChanged(teacherBean);
                }, throwable -> {
                    onChangeTeacherFailed(throwable);
                });
    }

    private void onChangeTeacherFailed(Throwable throwable) {
        Logc.error(TAG, "change teacher failure --> " + throwable);
        getView().hideLoadingView();
    }

    @Override
    public void loadApps() {
        // A missing token gives showApps(null), the same as a failed request, so the view handles
        // null as "nothing to show".
        if (TextUtils.isEmpty(ThirdAppTokenHelper.getTeacherToken())) {
            getView().showApps(null);
            return;
        }
        SubscriptionHelper.unsubscribe(dataSubscription);
        dataSubscription = model.fetchApps()
                .subscribe(domainBeans -> {
                    onDataLoaded(domainBeans);
                }, throwable -> {
                    onDataFailed(throwable);
                });
    }

    private void onDataLoaded(List domainBeans) {
        Logc.info(TAG, "get data success --> " + domainBeans);
        getView().showApps(domainBeans);
    }

    private void onDataFailed(Throwable throwable) {
        Logc.error(TAG, "get data failure --> " + throwable.getMessage());
        getView().showApps(null);
    }

    @Override
    public void loadAuth() {
        // Null is posted here and on failure alike, so update_edu_auth subscribers get null
        // whenever no auth data is available.
        if (TextUtils.isEmpty(ThirdAppTokenHelper.getTeacherToken())) {
            //没有登陆教育公共平台
            RxBus.getInstance().post(
                    "update_edu_auth",
                    null
            );
            return;
        }
        SubscriptionHelper.unsubscribe(authSubscription);
        authSubscription = model.fetchAuth()
                .subscribe(eduAuthBeanB -> {
                    Logc.info(TAG, "auth success --> " + eduAuthBeanB);
                    // The bean is stored before the broadcast, so a subscriber that reads
                    // EduAuthHelperG when it gets the event already sees the new bean.
                    EduAuthHelperG.getInstance().setAuthBean(eduAuthBeanB);
                    RxBus.getInstance().post(
                            "update_edu_auth",
                            eduAuthBeanB
                    );
                }, throwable -> {
                    Logc.error(TAG, "auth error --> " + throwable.getMessage());
                    RxBus.getInstance().post(
                            "update_edu_auth",
                            null
                    );
                });

    }

    @Override
    public void loadTeachers() {
        // Works like loadApps, but uses extraDataSubscription and showTeachers, and passes null
        // for a missing token or a failure.
        if (TextUtils.isEmpty(ThirdAppTokenHelper.getTeacherToken())) {
            getView().showTeachers(null);
            return;
        }
        SubscriptionHelper.unsubscribe(extraDataSubscription);
        extraDataSubscription = model.fetchTeachers()
                .subscribe(teacherBeans -> {
                    onExtraDataLoaded(teacherBeans);
                }, throwable -> {
                    onExtraDataFailed(throwable);
                });
    }

    private void onExtraDataLoaded(List teacherBeans) {
        Logc.info(TAG, "get data success --> " + teacherBeans);
        getView().showTeachers(teacherBeans);
    }

    private void onExtraDataFailed(Throwable throwable) {
        Logc.error(TAG, "get data failure --> " + throwable.getMessage());
        getView().showTeachers(null);
    }
}
