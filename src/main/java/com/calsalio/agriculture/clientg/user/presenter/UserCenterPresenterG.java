/*
 * Subscribes to the login, logout and household-record bus events in init, draws the current state
 * once, then fetches the household record. destroy must be called to undo each registration and to
 * cancel the pending fetch. Every event leads into showState or onLoggedOut, which read the token
 * and user singletons at that moment and ignore the event payload. A successful fetch saves the
 * record and posts the very event this presenter listens to, so it ends in another showState.
 */
package com.calsalio.agriculture.clientg.user.presenter;

import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.user.contract.UserCenterContractG;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.population.PopulationHelper;
import com.calsalio.agriculture.population.PopulationModel;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;
import com.tortanex.core.CommonConfig;

import rx.Observable;
import rx.Subscription;

/**
 * Keeps the government "Me" page in step with the login state: the user's avatar and phone
 * (name from the household record, fetched once), the default user when logged out, and the
 * exposure/praise record entry only when the role's "me" menu grants it.
 */
public class UserCenterPresenterG extends UserCenterContractG.Presenter {

    private static final String TAG = "UserCenterPresenterG";

    /**
     * Each field keeps the stream returned by register, so destroy can hand that same instance
     * back to unregister.
     */
    private Observable<Object> loginSuccessEvents;
    private Observable<Object> logoutEvents;
    private Observable<Object> loginOutEvents;
    private Observable<Object> populationEvents;
    /**
     * The in-flight household fetch, cancelled in destroy; it stays null when init found the user
     * logged out.
     */
    private Subscription populationSubscription;

    @Override
    public void init() {
        RxBus rxBus = RxBus.getInstance();
        // registered before the state check so an event fired meanwhile is not missed
        loginSuccessEvents = rxBus.register("login_success", o -> showState(), getClass());
        logoutEvents = rxBus.register("logout_success", o -> onLoggedOut(), getClass());
        loginOutEvents = rxBus.register("loginout", o -> onLoggedOut(), getClass());
        populationEvents = rxBus.register("key_request_population", o -> showState());
        showState();
        loadPopulation();
    }

    private boolean isLoggedIn() {
        // Needs both a token and a cached user model. A token without a model still counts as
        // logged out, so loginSuccess is never handed a null user from here.
        return TokenManager.getInstance().isLogin() && HetUserManager.getInstance().getUserModel() != null;
    }

    private void showState() {
        // Events can arrive after the view has gone, and a missing view makes this call do
        // nothing.
        if (getView() == null) {
            return;
        }
        if (isLoggedIn()) {
            HetUserInfoBean user = HetUserManager.getInstance().getUserModel();
            getView().loginSuccess(user);
            getView().setAuthorityVisible(hasExposureRight());
        } else {
            getView().showDefaultUser();
            getView().setAuthorityVisible(false);
        }
    }

    private void onLoggedOut() {
        // The cached user is cleared first, so any later isLoggedIn check returns false whatever
        // the token state.
        HetUserManager.getInstance().clearUserModel();
        if (getView() != null) {
            getView().showDefaultUser();
            getView().setAuthorityVisible(false);
        }
    }

    /**
     * True when the role's "me" menu has the exposure/praise record entry.
     */
    private boolean hasExposureRight() {
        // Finds the "me" menu by name under parent id 0, then the exposure entry by name under
        // that menu's rule id; if either lookup returns null, the entry stays hidden.
        AccountMenuData me = RoleHelper.INSTANCE.findMenuByRuleName(0L,
                CommonConfig.getContext().getString(R.string.str_me));
        return me != null && RoleHelper.INSTANCE.findMenuByRuleName(me.getRuleId(),
                CommonConfig.getContext().getString(R.string.str_exposure_praise_record)) != null;
    }

    /**
     * Fetches the household record (the shown name comes from it) when logged in.
     */
    private void loadPopulation() {
        if (!isLoggedIn()) {
            return;
        }
        populationSubscription = new PopulationModel().fetchCurrent().subscribe(populationBean -> {
            if (populationBean != null) {
                PopulationHelper.savePopulation(populationBean);
                RxBus.getInstance().post("key_request_population", populationBean);
            }
        }, throwable -> Logc.printError(TAG + Logc.getStackTrace(throwable, "")));
    }

    @Override
    public void destroy() {
        RxBus.getInstance().unregister("login_success", loginSuccessEvents);
        RxBus.getInstance().unregister("logout_success", logoutEvents);
        RxBus.getInstance().unregister("loginout", loginOutEvents);
        RxBus.getInstance().unregister("key_request_population", populationEvents);
        if (populationSubscription != null) {
            populationSubscription.unsubscribe();
        }
    }
}
