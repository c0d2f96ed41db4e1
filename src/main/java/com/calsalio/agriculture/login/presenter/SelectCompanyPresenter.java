/*
 * Drives the company and role selection screen after login. initData shows cached companies or,
 * when the cache is empty, fetches page 1 from SwitchCompanyModel, caches it and hands the
 * accumulated list to the view. When the user picks a role, selectAuthRole stores the identity
 * type and may start a company switch, then fetches the role name and account resources before
 * opening the main screen. init must run first because it creates the model the requests use.
 */
package com.calsalio.agriculture.login.presenter;

import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.bean.auth.AuthRoleData;
import com.calsalio.agriculture.bean.auth.CompanyBean;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.login.R;
import com.calsalio.agriculture.login.contract.SelectCompanyContract;
import com.calsalio.agriculture.model.SwitchCompanyModel;
import com.calsalio.agriculture.type.TypeIdentityEnum;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.basic.base.RxBus;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SelectCompanyPresenter extends SelectCompanyContract.Presenter {

    private SwitchCompanyModel switchModel;
    /**
     * Shared by the company list load and the role switch, so starting either one cancels the
     * other if it is still running.
     */
    private Subscription requestSubscription;

    private Subscription changeSubscription;
    /**
     * Collects companies from the cache or the network; nothing in this class clears it, so every
     * load appends to it.
     */
    private final List<CompanyBean> companies = new ArrayList<>();
    private Subscription switchSubscription;

    @Override
    public void init() {
        switchModel = new SwitchCompanyModel();
    }

    @Override
    public void initData() {
        super.initData();

        // A non-empty cache skips the network entirely; an empty or null cache triggers
        // loadCompanies.
        List<CompanyBean> companyList = CompanySelectHelper.getCompanyCache();
        if (companyList != null && !companyList.isEmpty()) {
            companies.addAll(companyList);
            getView().update(companies);
        } else {
            loadCompanies();
        }

    }

    private void changeSelectedCompany(CompanyBean companyBean) {
        // Cancels a pending switch first, so only the most recent selection can mark a company and
        // post the event.
        SubscriptionHelper.unsubscribe(changeSubscription);
        if(companyBean == null) {
            Logc.error("===>>>changeSelectedCompany, companyBean is null");
            return;
        }
        changeSubscription = switchModel.switchCompany(companyBean.getMechanismId())
                .subscribe(s->{
                    Logc.info("changeSelectedCompany success");
                    // The company is marked as selected locally only after the switch request
                    // succeeds.
                    CompanySelectHelper.markSelectedCompany(companyBean);
                    RxBus.getInstance().post("key_change_company_of_login", true);
                }, this::onChangeError);
    }
    private void showCompanies(PagerListBean<CompanyBean> companyListBean) {
        List<CompanyBean> list = companyListBean.getList();
        // The raw page list is cached even when it is null or empty, before the view is updated.
        CompanySelectHelper.saveCompanyCache(list);
        if(list !=null && list.size() > 0) {
            companies.addAll(list);
        }
        // The view is updated even when nothing was added, with whatever the list already holds.
        getView().update(companies);
    }


    @Override
    public void selectAuthRole(AuthRoleData authRoleData, TypeIdentityEnum typeIdentityEnum) {
        //改所属组织
        CompanyBean companyBean = null;
        // Personal and company identities map to the matching cached company; any other identity
        // leaves companyBean null, and no company switch happens.
        if (typeIdentityEnum == TypeIdentityEnum.TYPE_PERSONAL)
        //选择了个人账号
        {
            companyBean = CompanySelectHelper.getPersonalCompany();
        } else if (typeIdentityEnum == TypeIdentityEnum.TYPE_COMPANY) {
            //不为个人账号 获取到公司的 mechanismId
            companyBean = CompanySelectHelper.getNonPersonalCompany();
        }

        if(companyBean !=null) {
            changeSelectedCompany(companyBean);
        }


        // The role switch starts right after the company switch is subscribed, without waiting for
        // it, and runs whether or not a company was found.
        switchRole(authRoleData, typeIdentityEnum);
    }

    @Override
    public void destroy() {
        // Only the shared request subscription is cancelled here.
        SubscriptionHelper.unsubscribe(requestSubscription);
    }

    private void onChangeError(Throwable throwable) {
        Logc.error(Logc.toLogString(throwable, ""));
        getView().showShortToast("切换失败，请重试");

        // Posts the same event as a successful switch, so listeners continue in both cases; the
        // failure only adds a toast.
        RxBus.getInstance().post("key_change_company_of_login", true);
    }

    private void onCompanyPageLoaded(PagerListBean<CompanyBean> companyListBean) {
        getView().hideLoadingView();
        showCompanies(companyListBean);
    }

    private void onRoleSwitched(List<AccountMenuData> accountMenus) {
        getView().hideLoadingView();
        getView().startMain();
    }

    private void onLoadError(Throwable e) {
        getView().hideLoadingView();
        Logc.error(Logc.toLogString(e, ""));
    }

    private void onRoleSwitchError(Throwable throwable) {
        getView().hideLoadingView();

        Logc.error(Logc.toLogString(throwable, ""));

        // Prefers the exception's own message; a null throwable or null message falls back to the
        // generic string resource.
        if(throwable!=null && throwable.getMessage() !=null) {
            getView().showCenterShortToast(throwable.getMessage());
        }else{
            getView().showCenterShortToast(R.string.str_select_fail_tips);
        }

    }

    private void loadCompanies() {

        SubscriptionHelper.unsubscribe(requestSubscription);

        getView().showLoadingView();
        // Always requests page 1; the loading view stays up until onCompanyPageLoaded or
        // onLoadError hides it.
        requestSubscription = switchModel.getMyCompanyList(1, 100)
                .subscribe((t) -> {
                    onCompanyPageLoaded(t);
                }, this::onLoadError);
    }


    private void switchRole(AuthRoleData authRoleData, TypeIdentityEnum typeIdentityEnum) {

        // Stores the identity as 0 for personal, 1 for company and 2 for any other value,
        // including null.
        if (typeIdentityEnum == TypeIdentityEnum.TYPE_PERSONAL) {
            CompanySelectHelper.saveSelectCompanyType(0);
        } else if (typeIdentityEnum == TypeIdentityEnum.TYPE_COMPANY) {
            CompanySelectHelper.saveSelectCompanyType(1);
        } else {
            CompanySelectHelper.saveSelectCompanyType(2);
        }

        getView().showLoadingView();

        SubscriptionHelper.unsubscribe(requestSubscription);

        // The role name result is discarded and only has to succeed before the account resources
        // are fetched; their menu list then ends the flow in onRoleSwitched.
        requestSubscription = RoleHelper.INSTANCE.fetchRoleName(authRoleData.getRoleId(), authRoleData.getRoleType())
                .flatMap(s -> {
                    return RoleHelper.INSTANCE.fetchAccountResources();
                })
                .subscribe(accountMenus -> {
                    onRoleSwitched(accountMenus);
                }, this::onRoleSwitchError);
    }
}
