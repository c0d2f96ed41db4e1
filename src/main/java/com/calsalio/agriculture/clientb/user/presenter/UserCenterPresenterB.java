/*
 * Keeps the user-center screen in step with login state. init registers bus handlers and then
 * checks the token and the cached user, so the view at once shows either the user or cleared info.
 * Later login, profile-update and population events send the cached user model to the view again.
 * Logout and remote-login events drop the cached model and clear the view. loadUserInfo fetches
 * population data, caches it and posts it on the bus, and the presenter's own population handler
 * then refreshes the view.
 */
package com.calsalio.agriculture.clientb.user.presenter;

import com.calsalio.agriculture.clientb.user.contract.UserCenterContractB;
import com.calsalio.agriculture.population.PopulationHelper;
import com.calsalio.agriculture.population.PopulationModel;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;

import rx.Observable;
import rx.functions.Action1;

public class UserCenterPresenterB extends UserCenterContractB.Presenter {

    private Observable<Object> loginSuccessSubscription;
    private Observable<Object> logoutSubscription;
    private Observable<Object> loginOutSubscription;
    private Observable<Object> populationSubscription;
    private Observable<Object> redBlackRankSubscription;

    /**
     * All handlers reach the view's loginSuccess through here, and a null user is ignored, so
     * callers can pass the cached model without checking it first.
     */
    private void notifyLoginSuccess(HetUserInfoBean userModel) {
        if (userModel == null) return;

        getView().loginSuccess(userModel);
    }

    private void registerRxEvents() {
        RxBus rxBus = RxBus.getInstance();
        // The returned observables are kept because destroy needs each one to unregister its
        // event.
        loginSuccessSubscription = rxBus.register("login_success", o -> onLoginSuccess(o), getClass());
        logoutSubscription = rxBus.register("logout_success", o -> onLogout(o), getClass());
        loginOutSubscription = rxBus.register("loginout", o -> onRemoteLogin(o), getClass());
        populationSubscription = rxBus.register("key_request_population", o -> onPopulationRequested(o));

        RxManage.getInstance().register("updateSuccess", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The updateSuccess payload is cast to HetUserInfoBean, so a poster sending
                // another type makes this cast throw.
                HetUserInfoBean hetUserInfoBean = (HetUserInfoBean) o;
                notifyLoginSuccess(hetUserInfoBean);
            }
        });
    }

    private void checkLoginState() {
        // The user is shown only when the token reports a login and a cached user model exists;
        // otherwise the view is cleared.
        if (TokenManager.getInstance().isLogin() && HetUserManager.getInstance().getUserModel() != null) {
            notifyLoginSuccess(HetUserManager.getInstance().getUserModel());
        } else {
            getView().clearUserInfo();
        }
    }

    private void onLoginSuccess(Object obj) {
        Logc.printInfo("========>>>>initRxManager, 登录成功");
        notifyLoginSuccess(HetUserManager.getInstance().getUserModel());
    }

    private void onLogout(Object obj) {
        Logc.printInfo("========>>>>initRxManager, 退出登录");
        // Logout and remote login below take the same two steps: drop the cached user model, then
        // clear the view.
        HetUserManager.getInstance().clearUserModel();
        getView().clearUserInfo();
    }

    private void onRemoteLogin(Object o) {
        Logc.printInfo("========>>>>initRxManager, 异地登录");

        HetUserManager.getInstance().clearUserModel();
        getView().clearUserInfo();
    }

    /**
     * The population payload itself is ignored; the event only sends the cached user model to the
     * view again.
     */
    private void onPopulationRequested(Object args) {
        notifyLoginSuccess(HetUserManager.getInstance().getUserModel());
    }


    @Override
    public void loadUserInfo() {
        // 加载人口信息
        PopulationModel populationModel = new PopulationModel();
        populationModel.fetchCurrent()
                .subscribe(populationBean -> {
                    if (populationBean != null) {
                        // 更新缓存的人口信息
                        PopulationHelper.savePopulation(populationBean);

                        // This post reaches the population handler registered in registerRxEvents,
                        // which refreshes the view with the user model.
                        RxBus.getInstance().post("key_request_population", populationBean);
                    } else {
                        Logc.printError("requestPopulation, PopulationBean is null");
                    }
                }, throwable -> Logc.printError(Logc.getStackTrace(throwable, "")));
    }

    @Override
    public void destroy() {
        RxBus.getInstance().unregister("login_success", loginSuccessSubscription);
        RxBus.getInstance().unregister("logout_success", logoutSubscription);
        RxBus.getInstance().unregister("loginout", loginOutSubscription);
        RxBus.getInstance().unregister("key_request_population", populationSubscription);
        RxManage.getInstance().unregister("updateSuccess");
        RxBus.getInstance().unregister("red_black_rank", redBlackRankSubscription);
    }

    @Override
    public void init() {
        registerRxEvents();
        checkLoginState();
    }
}
