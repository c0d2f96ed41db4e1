/*
 * Presenter for the education service screen. Each load or change call first checks the campus
 * token from ThirdAppTokenHelper, cancels its earlier subscription of the same kind, then
 * subscribes to an EduServiceModel stream and hands the result to the view. A missing token or a
 * failed request gives the view null rather than an error. A successful identity change
 * re-requests education authorization, and every authorization outcome is broadcast on RxBus under
 * "update_edu_auth". init must run first because it creates the model, and destroy cancels the
 * three held subscriptions.
 */
package com.calsalio.agriculture.clientc.family.presenter;

import android.text.TextUtils;

import com.calsalio.agriculture.clientc.education.EduAuthHelper;
import com.calsalio.agriculture.clientc.education.EducationAuthModel;
import com.calsalio.agriculture.clientc.family.bean.OrgParentBean;
import com.calsalio.agriculture.clientc.family.contract.EduServiceContract;
import com.calsalio.agriculture.clientc.family.model.EduServiceModel;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.basic.base.RxBus;
import com.calsalio.module.util.Logc;

import java.util.List;

import rx.Subscription;

public class EduServicePresenter extends EduServiceContract.Presenter {

    private static final String logTag = EduServicePresenter.class.getSimpleName();

    private EduServiceModel model;

    /**
     * One subscription per request kind; each method cancels its own before reassigning, so only
     * the latest request of that kind can reach the view.
     */
    private Subscription firstListSubscription;
    private Subscription secondListSubscription;
    private Subscription parentSubscription;

    @Override
    public void changeIdentity(String schoolId, int relationship, String studentId) {
        String token = ThirdAppTokenHelper.getCompusToken();
        // With no token, changeIdentity does nothing at all: no loading view, no request and no
        // callback.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        SubscriptionHelper.unsubscribe(parentSubscription);

        // The loading view shown here is hidden again by whichever of onParentChanged or
        // onParentChangeFailed runs.
        getView().showLoadingView();
        this.parentSubscription = model.changeIdentity(schoolId, relationship, studentId)
                .subscribe(
                        this::onParentChanged,
                        this::onParentChangeFailed
                );
    }

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribe(secondListSubscription);
        SubscriptionHelper.unsubscribe(firstListSubscription);
        SubscriptionHelper.unsubscribe(parentSubscription);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void loadIdentities() {
        String token = ThirdAppTokenHelper.getCompusToken();
        if (TextUtils.isEmpty(token)) {
            // A missing token is handled like a failed load, so the view gets null for the babies
            // list.
            getView().showBabies(null);
            return;
        }
        SubscriptionHelper.unsubscribe(firstListSubscription);

        this.firstListSubscription = model.getStudentIdentities()
                .subscribe(
                        this::onFirstListLoaded,
                        this::onFirstListFailed
                );
    }

    @Override
    public void loadApps() {
        String token = ThirdAppTokenHelper.getCompusToken();
        if (TextUtils.isEmpty(token)) {
            getView().showApps(null);
            return;
        }
        SubscriptionHelper.unsubscribe(secondListSubscription);

        this.secondListSubscription = model.getOrgApps()
                .subscribe(
                        this::onSecondListLoaded,
                        this::onSecondListFailed
                );
    }

    @Override
    public void loadOrgApps() {
        String token = ThirdAppTokenHelper.getCompusToken();
        if (TextUtils.isEmpty(token)) {
            // Posting null tells RxBus listeners there is no authorization, the same signal the
            // failure branch below sends.
            RxBus.getInstance().post("update_edu_auth", null);
            return;
        }
        new EducationAuthModel().requestEduAuth()
                .subscribe(eduAuthBean -> {
                    Logc.verbose(logTag, "auth success --> " + eduAuthBean);
                    // The bean is stored in EduAuthHelper before the event is posted, so the
                    // stored value is already set when listeners receive it.
                    EduAuthHelper.getInstance().setEduAuth(eduAuthBean);
                    RxBus.getInstance().post("update_edu_auth", eduAuthBean);
                }, throwable -> {
                    Logc.verbose(logTag, "auth failure --> " + throwable.getMessage());
                    RxBus.getInstance().post("update_edu_auth", null);
                });
    }

    @Override
    public void init() {
        // Must run before any load method, because they all call model without a null check.
        this.model = new EduServiceModel();
    }

    private void onFirstListFailed(Throwable throwable) {
        Logc.warn(logTag, "获取数据失败 --> " + throwable.getMessage());
        getView().showBabies(null);
    }

    private void onFirstListLoaded(List beans) {
        Logc.verbose(logTag, "获取数据成功 --> " + beans);
        getView().showBabies(beans);
    }

    private void onParentChangeFailed(Throwable throwable) {
        Logc.warn(logTag, "change parent failure --> " + throwable.getMessage());
        getView().hideLoadingView();
    }

    private void onParentChanged(OrgParentBean orgParentBean) {
        Logc.verbose(logTag, "change parent success --> " + orgParentBean);
        // The loading view is hidden before loadOrgApps runs; that call re-checks the token and
        // posts the refreshed authorization on RxBus.
        getView().hideLoadingView();

        // 更新授权信息
        loadOrgApps();
    }

    private void onSecondListFailed(Throwable throwable) {
        Logc.warn(logTag, "获取数据失败 --> " + throwable.getMessage());
        getView().showApps(null);
    }

    private void onSecondListLoaded(List beans) {
        Logc.verbose(logTag, "获取数据成功 --> " + beans);
        getView().showApps(beans);
    }
}
