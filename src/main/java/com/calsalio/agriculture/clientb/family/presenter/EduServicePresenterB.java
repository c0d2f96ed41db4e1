/*
 * Drives the education service screen. Each load first checks the teacher token, and when it is
 * empty the load answers with null (or a null "update_edu_auth" event) without calling the model.
 * Each request kind keeps its own Subscription, which is cancelled before a new request of that
 * kind starts, and destroy cancels all four. A successful changeDomain chains into loadAuth, which
 * stores the auth bean in EduAuthHelperB and broadcasts it on RxBus. init must run before any load
 * because it creates the model.
 */
package com.calsalio.agriculture.clientb.family.presenter;

import android.text.TextUtils;

import com.calsalio.agriculture.bean.edu.TeacherBean2;
import com.calsalio.agriculture.clientb.education.EduAuthHelperB;
import com.calsalio.agriculture.clientb.family.contract.EduServiceContractB;
import com.calsalio.agriculture.clientb.family.model.EduServiceModelB;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.basic.base.RxBus;
import com.calsalio.module.util.Logc;

import java.util.List;

import rx.Subscription;

public class EduServicePresenterB extends EduServiceContractB.Presenter {
    private final static String TAG = "EduServicePresenterB";

    /**
     * One subscription per request kind, so repeating a call cancels only the earlier request of
     * that same kind.
     */
    private Subscription teacherDataSubscription;
    private Subscription eduDataSubscription;
    private Subscription changeTeacherSubscription;
    private Subscription authSubscription;

    private EduServiceModelB model;

    /**
     * Hides the loading view shown by changeDomain and reloads auth for the new identity.
     */
    private void onChangeTeacherSuccess(TeacherBean2 data){
        Logc.info(TAG, "change teacher success --> "+data);

        getView().hideLoadingView();
        loadAuth();
    }

    /**
     * Only hides the loading view; auth is not reloaded after a failed change.
     */
    private void onChangeTeacherFailure(Throwable error){
        Logc.warn(TAG, "change teacher failure --> "+error);

        getView().hideLoadingView();
    }

    private void onEduDataSuccess(List data) {
        Logc.info(TAG, "get data success --> " + data);
        getView().showApps(data);
    }

    private void onEduDataFailure(Throwable error) {
        Logc.warn(TAG, "get data failure --> " + error.getMessage());
        // A failure reaches the view as null, the same as having no token.
        getView().showApps(null);
    }

    private void onTeacherDataSuccess(List data) {
        Logc.info(TAG, "get data success --> " + data);
        getView().showTeachers(data);
    }

    private void onTeacherDataFailure(Throwable error) {
        Logc.warn(TAG, "get data failure --> " + error.getMessage());
        getView().showTeachers(null);
    }

    @Override
    public void changeDomain(String domainName) {
        // Without a teacher token the call returns silently, without a loading view or a request.
        if(TextUtils.isEmpty(ThirdAppTokenHelper.getTeacherToken()))
            return;

        // Cancels any pending identity change before showing the loading view for the new one.
        SubscriptionHelper.unsubscribe(changeTeacherSubscription);
        getView().showLoadingView();
        changeTeacherSubscription = model.changeIdentity(domainName)
                .subscribe(this::onChangeTeacherSuccess, this::onChangeTeacherFailure);
    }

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribe(eduDataSubscription);
        SubscriptionHelper.unsubscribe(teacherDataSubscription);
        SubscriptionHelper.unsubscribe(authSubscription);
        SubscriptionHelper.unsubscribe(changeTeacherSubscription);
    }

    @Override
    public void loadApps() {
        if(TextUtils.isEmpty(ThirdAppTokenHelper.getTeacherToken())){
            getView().showApps(null);
            return;
        }

        SubscriptionHelper.unsubscribe(eduDataSubscription);
        eduDataSubscription = model.getOrgApps()
                .subscribe(this::onEduDataSuccess, this::onEduDataFailure);
    }

    @Override
    public void loadAuth() {
        // Without a token, listeners still get an "update_edu_auth" event, with null data.
        if(TextUtils.isEmpty(ThirdAppTokenHelper.getTeacherToken())){
            RxBus.getInstance().post("update_edu_auth", null);
            return;
        }

        SubscriptionHelper.unsubscribe(authSubscription);
        // On success the bean is stored before the event is posted, so listeners can read it from
        // EduAuthHelperB. On error only a null event is posted and the stored bean is left as it
        // was.
        authSubscription = model.getEduAuth().subscribe(data -> {
            Logc.info(TAG, "auth success --> "+data);
            EduAuthHelperB.getInstance().setAuthBean(data);

            RxBus.getInstance().post("update_edu_auth", data);
        }, error -> {
            Logc.warn(TAG, "auth error --> "+error.getMessage());

            RxBus.getInstance().post("update_edu_auth", null);
        });
    }

    @Override
    public void loadTeachers() {
        if(TextUtils.isEmpty(ThirdAppTokenHelper.getTeacherToken())){
            getView().showTeachers(null);
            return;
        }

        SubscriptionHelper.unsubscribe(teacherDataSubscription);
        teacherDataSubscription = model.getTeacherIdentities()
                .subscribe(this::onTeacherDataSuccess, this::onTeacherDataFailure);
    }

    @Override
    public void init() {
        // Creates the model that every load uses, so calls made before init reach a null model.
        model = new EduServiceModelB();
    }
}
