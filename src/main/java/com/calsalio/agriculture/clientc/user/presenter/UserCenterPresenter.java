/*
 * Keeps the user center view in step with login state and the emergency contact. init registers
 * bus listeners for login, logout, remote logout, population and profile update events, then shows
 * the current state. Only after that does it create the model and fetch the emergency contact, and
 * loadUserInfo and dialNumber both depend on that model. Login-type events all end in
 * notifyLoginSuccess with the cached user model, while logout events clear it and show the
 * logged-out view. destroy unregisters each listener by key and cancels both pending requests.
 */
package com.calsalio.agriculture.clientc.user.presenter;

import com.calsalio.agriculture.clientc.user.bean.EmergencyCallBean;
import com.calsalio.agriculture.clientc.user.contract.UserCenterContract;
import com.calsalio.agriculture.clientc.user.model.UserCenterModel;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 我的
 */
public class UserCenterPresenter extends UserCenterContract.Presenter {
    private static final String TAG = UserCenterPresenter.class.getSimpleName();
    private Observable<Object> loginSuccessObservable;
    private Observable<Object> loginOutObservable;
    private Observable<Object> logoutSuccessObservable;
    private Observable<Object> populationObservable;
    private Observable<Object> redBlackRankObservable;
    private UserCenterModel userCenterModel;
    private Subscription phoneSubscription;
    private Subscription emergencyCallSubscription;

    @Override
    public void loadUserInfo() {
        // Without a token nothing is fetched and the view keeps what it had. Fetch errors are only
        // logged.
        if (ThirdAppTokenHelper.getYangLaoTokenC() == null) {
            return;
        }
        // Cancels an earlier fetch so its late result cannot overwrite a newer one.
        SubscriptionHelper.unsubscribe(emergencyCallSubscription);
        emergencyCallSubscription = userCenterModel.getEmergencyCall().subscribe(emergencyCallBean -> onEmergencyCallLoaded(emergencyCallBean), throwable -> Logc.error(TAG, "get emergency call failure --> " + throwable));
    }

    @Override
    public void destroy() {
        // Each key must match the one used in registerRxListeners. updateSuccess is removed by key
        // alone, which is the same key UserInfoActivity uses.
        RxBus.getInstance().unregister("login_success", loginSuccessObservable);
        RxBus.getInstance().unregister("loginout", loginOutObservable);
        RxBus.getInstance().unregister("logout_success", logoutSuccessObservable);
        RxBus.getInstance().unregister("key_request_population", populationObservable);
        RxManage.getInstance().unregister("updateSuccess");
        RxBus.getInstance().unregister("red_black_rank", redBlackRankObservable);
        SubscriptionHelper.unsubscribe(emergencyCallSubscription);
        SubscriptionHelper.unsubscribe(phoneSubscription);
    }

    private void registerRxListeners() {
        RxBus rxBus = RxBus.getInstance();

        loginSuccessObservable = rxBus.register("login_success", object -> onLoginSuccessEvent(object), getClass());
        logoutSuccessObservable = rxBus.register("logout_success", object -> onLogoutEvent(object), getClass());
        loginOutObservable = rxBus.register("loginout", object -> onLoginOutEvent(object), getClass());
        // Population events carry no data used here; the cached user model is sent to the view
        // again.
        populationObservable = rxBus.register("key_request_population", object -> onPopulationEvent(object));

        // The event object is cast to HetUserInfoBean, so a payload of another type throws
        // ClassCastException.
        RxManage.getInstance().register("updateSuccess", new Action1<Object>() {
            @Override
            public void call(Object object) {
                HetUserInfoBean userInfo = (HetUserInfoBean) object;
                notifyLoginSuccess(userInfo);
            }
        });
    }

    private void onPopulationEvent(Object object) {
        notifyLoginSuccess(HetUserManager.getInstance().getUserModel());
    }

    private void checkLoginState() {
        // Showing the logged-in view needs both a valid token and a cached user model. If either
        // is missing, the logged-out view is shown.
        if (TokenManager.getInstance().isLogin() && HetUserManager.getInstance().getUserModel() != null) {
            notifyLoginSuccess(HetUserManager.getInstance().getUserModel());
        } else {
            getView().showLogout();
        }
    }

    /**
     * Remote login and normal logout take the same steps: clear the cached model, then show the
     * logged-out view.
     */
    private void onLoginOutEvent(Object object) {
        Logc.debug("========>>>>initRxManager, 异地登录");
        HetUserManager.getInstance().clearUserModel();
        getView().showLogout();
    }

    private void onLogoutEvent(Object object) {
        Logc.debug("========>>>>initRxManager, 退出登录");
        HetUserManager.getInstance().clearUserModel();
        getView().showLogout();
    }

    private void onLoginSuccessEvent(Object object) {
        Logc.debug("========>>>>initRxManager, 登录成功");
        notifyLoginSuccess(HetUserManager.getInstance().getUserModel());
    }

    private void notifyLoginSuccess(HetUserInfoBean userInfo) {
        // A null user leaves the view unchanged instead of reaching loginSuccess.
        if (userInfo == null) {
            return;
        }
        getView().loginSuccess(userInfo);
    }

    /**
     * Unlike EmergencyCallPresenter, these callbacks report adding a contact rather than changing
     * one.
     */
    private void onSavePhoneSuccess(Void aVoid) {
        Logc.info(TAG, "add or update emergency call phone success");
        getView().hideLoadingView();
        getView().showPhoneNumber("添加紧急联系人成功~");
    }

    private void onSavePhoneError(Throwable throwable) {
        Logc.error(TAG, "add or update emergency call phone failure");
        getView().hideLoadingView();
        getView().showMessage("添加紧急联系人失败~");
    }

    private void onEmergencyCallLoaded(EmergencyCallBean emergencyCallBean) {
        Logc.info(TAG, "get emergency call success --> " + emergencyCallBean);
        getView().showEmergencyCall(emergencyCallBean);
    }

    @Override
    public void init() {
        // Listeners are registered before the state check. The model is created before
        // loadUserInfo, which reads it.
        registerRxListeners();
        checkLoginState();

        userCenterModel = new UserCenterModel();
        loadUserInfo();
    }

    @Override
    public void dialNumber(String trim) {
        Logc.info(TAG, "add or update emergency call phone start");
        // Unlike EmergencyCallPresenter, there is no empty-number check, and a missing token
        // returns silently with no message.
        if (ThirdAppTokenHelper.getYangLaoTokenC() == null) {
            return;
        }
        SubscriptionHelper.unsubscribe(phoneSubscription);
        getView().showLoadingView();
        phoneSubscription = userCenterModel.addEmergencyCall(trim)
                .subscribe(v -> onSavePhoneSuccess(v), e -> onSavePhoneError(e));
    }
}
