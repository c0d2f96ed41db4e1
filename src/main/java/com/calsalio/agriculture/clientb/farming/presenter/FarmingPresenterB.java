/*
 * Supplies the farming fragment with its tiles and carries out the company-list fetch and the
 * company switch. init must run first, since it creates the model that loadData and loadCompany
 * use. initData builds the tile list from the role menu tree. loadData fetches and caches the
 * company list before asking the view to open its picker. loadCompany switches company, records
 * the choice and broadcasts it. Each request keeps its Subscription so a repeat call or destroy
 * can cancel it.
 */
package com.calsalio.agriculture.clientb.farming.presenter;

import com.tortanex.core.CommonConfig;
import com.calsalio.agriculture.bean.ItemBean;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.bean.auth.CompanyBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.farming.contract.FarmingContractB;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.model.SwitchCompanyModel;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.basic.base.RxBus;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class FarmingPresenterB extends FarmingContractB.Presenter {
    private SwitchCompanyModel switchCompanyModel;
    /**
     * Holds the running company-list request; it is cancelled before each new fetch and in
     * destroy.
     */
    private Subscription companyListSubscription;
    private Subscription switchCompanySubscription;

    @Override
    public void init() {
        switchCompanyModel = new SwitchCompanyModel();
    }

    @Override
    public void initData() {
        super.initData();
        List<ItemBean> sampleData = new ArrayList<>();
        // The menu lookup walks down two levels: the main service node under root id 0, then the
        // service field node beneath it. If either is missing, an empty list is sent.
        AccountMenuData accountBean = RoleHelper.INSTANCE.findMenuByRuleName(0L, CommonConfig.getContext().getString(R.string.main_service_name));
        if (accountBean != null) {
            accountBean = RoleHelper.INSTANCE.findMenuByRuleName(accountBean.getRuleId(), CommonConfig.getContext().getString(R.string.str_service_field));
            if (accountBean != null) {
                // A tile is added only when the role menu has a child of this node with the same
                // title. The ItemBean id, 0 to 5, is what the fragment switches on.
                long eduId = accountBean.getRuleId();
                String data0 = CommonConfig.getContext().getString(R.string.str_meteorological_disaster);
                if (RoleHelper.INSTANCE.findMenuByRuleName(eduId, data0) != null) {
                    sampleData.add(new ItemBean(0, R.drawable.icon_weather, data0));
                }
                String data1 = CommonConfig.getContext().getString(R.string.str_crop_encyclopedia);
                if (RoleHelper.INSTANCE.findMenuByRuleName(eduId, data1) != null) {
                    sampleData.add(new ItemBean(1, R.drawable.ic_crop_encyclopedia, data1));
                }
                String data2 = CommonConfig.getContext().getString(R.string.str_specialist_inquiry);
                if (RoleHelper.INSTANCE.findMenuByRuleName(eduId, data2) != null) {
                    sampleData.add(new ItemBean(2, R.drawable.ic_specialist, data2));
                }
                String data3 = CommonConfig.getContext().getString(R.string.str_intelligent_recognition);
                if (RoleHelper.INSTANCE.findMenuByRuleName(eduId, data3) != null) {
                    sampleData.add(new ItemBean(3, R.drawable.icon_identify, data3));
                }
                String data4 = CommonConfig.getContext().getString(R.string.str_question_answering);
                if (RoleHelper.INSTANCE.findMenuByRuleName(eduId, data4) != null) {
                    sampleData.add(new ItemBean(4, R.drawable.ic_answering, data4));
                }
                String data5 = CommonConfig.getContext().getString(R.string.str_arable_land);
                if (RoleHelper.INSTANCE.findMenuByRuleName(eduId, data5) != null) {
                    sampleData.add(new ItemBean(5, R.drawable.icon_arable_land, data5));
                }
            }
        }
        // The list is pushed only while a view is attached; otherwise it is dropped.
        if (isAttach()) {
            getView().update(sampleData);
        }
    }

    /**
     * A null list is ignored. Otherwise the list is cached before showEmptyView runs, so the
     * view's picker reads the fresh cache.
     */
    private void onCompanyListLoaded(PagerListBean<CompanyBean> pagerListBean) {
        List<CompanyBean> dataList = pagerListBean.getList();
        if (dataList != null) {
            CompanySelectHelper.saveCompanyCache(dataList);
            getView().showEmptyView();
        }
    }

    @Override
    public void loadData() {
        // Cancels any earlier fetch so only the latest response updates the view.
        SubscriptionHelper.unsubscribe(companyListSubscription);
        getView().showLoadingView();
        // Requests page 1 with 100 entries, so companies beyond the first 100 are not loaded.
        companyListSubscription = switchCompanyModel
                .getMyCompanyList(1, 100)
                .subscribe(this::onCompanyListResponse, this::onCompanyListError);
    }

    private void onCompanyListResponse(PagerListBean pagerListBean) {
        getView().hideLoadingView();
        onCompanyListLoaded(pagerListBean);
    }

    /**
     * On failure the loading state ends and a toast is shown; nothing is cached.
     */
    private void onCompanyListError(Throwable throwable) {
        getView().hideLoadingView();
        getView().showShortToast("没有机构");
        Logc.error(Logc.formatThrowable(throwable, ""));
    }

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribe(companyListSubscription);
        SubscriptionHelper.unsubscribe(switchCompanySubscription);
    }

    @Override
    public void loadCompany(CompanyBean companyBean) {
        // Cancels a pending switch so an older response cannot mark a different company.
        SubscriptionHelper.unsubscribe(switchCompanySubscription);
        getView().showLoadingView();
        switchCompanySubscription = switchCompanyModel
                .switchCompany(companyBean.getMechanismId())
                .subscribe(response -> onSwitchCompanySuccess(companyBean, response),
                        this::onSwitchCompanyError);
    }

    /**
     * The company is marked as selected before the switch_company_farm event is posted, so
     * listeners that read the selection see the new one. The view's header is updated after that.
     */
    private void onSwitchCompanySuccess(CompanyBean companyBean, String response) {
        Logc.info("changeSelectedCompany success");
        getView().hideLoadingView();
        getView().showShortToast("切换成功");
        CompanySelectHelper.markSelectedCompany(companyBean);
        RxBus.getInstance().post("switch_company_farm", companyBean);
        getView().showCompany(companyBean);
    }

    private void onSwitchCompanyError(Throwable throwable) {
        Logc.error(Logc.formatThrowable(throwable, ""));
        getView().hideLoadingView();
        getView().showShortToast("切换失败");
    }
}
