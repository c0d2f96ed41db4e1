/*
 * Drives the farming screen: initData builds a fixed six-entry menu and hands it to the view, and
 * loadCompanies fetches the user's organisation list into the company cache before opening a
 * picker popup. selectCompany switches the active company on the server, then records and
 * broadcasts the choice and shows it. Each request keeps its Subscription in a field, so a repeat
 * call or destroy can cancel the one still running. init must run before loadCompanies or
 * selectCompany, since it creates the model both of them use.
 */
package com.calsalio.agriculture.clientg.farming.presenter;

import com.tortanex.core.CommonConfig;
import com.calsalio.agriculture.bean.ItemBean;
import com.calsalio.agriculture.bean.auth.CompanyBean;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.farming.contract.FarmingContractG;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.model.SwitchCompanyModel;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.basic.base.RxBus;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class FarmingPresenterG extends FarmingContractG.Presenter {
    private SwitchCompanyModel switchCompanyModel;
    /**
     * Held so that a newer load, or destroy, can cancel the previous one.
     */
    private Subscription companiesSubscription;
    private Subscription switchSubscription;

    /**
     * A null list leaves the cache untouched and opens no popup; the loading view has already been
     * hidden by onCompanyListResult.
     */
    private void onCompanyListLoaded(PagerListBean<CompanyBean> data) {
        List<CompanyBean> list = data.getList();
        if (list != null) {
            CompanySelectHelper.saveCompanyCache(list);
            getView().showCompanyPopup();
        }
    }

    private void onCompanyListResult(PagerListBean<CompanyBean> data) {
        getView().hideLoadingView();
        onCompanyListLoaded(data);
    }

    /**
     * The toast tells the user there is no organisation whatever the cause of the error, and the
     * full throwable goes only to the log.
     */
    private void onCompanyListFailed(Throwable throwable) {
        getView().hideLoadingView();
        getView().showShortToast("没有机构");
        Logc.printError(Logc.throwableToString(throwable, ""));
    }

    /**
     * msg is the server's reply and is not used; the bean passed to selectCompany is the one that
     * gets marked, posted and shown.
     */
    private void onCompanySwitched(CompanyBean bean, String msg) {
        Logc.printInfo("changeSelectedCompany success");
        getView().hideLoadingView();
        getView().showShortToast("切换成功");
        CompanySelectHelper.markSelectedCompany(bean);
        // Anything subscribed on RxBus under this key receives the newly chosen company.
        RxBus.getInstance().post("switch_company_farm", bean);
        getView().showCompany(bean);
    }

    private void onSwitchFailed(Throwable throwable) {
        Logc.printError(Logc.throwableToString(throwable, ""));
        getView().hideLoadingView();
        getView().showShortToast("切换失败");
    }

    @Override
    public void loadCompanies() {
        // Cancelling first means only the latest company request can call back into the view.
        SubscriptionHelper.unsubscribe(companiesSubscription);
        getView().showLoadingView();
        companiesSubscription = switchCompanyModel
            .getMyCompanyList(1, 100)
            .subscribe(data -> onCompanyListResult(data), throwable -> onCompanyListFailed(throwable));
    }

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribe(companiesSubscription);
        SubscriptionHelper.unsubscribe(switchSubscription);
    }

    @Override
    public void selectCompany(CompanyBean bean) {
        // A switch still in flight is dropped, so a quick second selection wins.
        SubscriptionHelper.unsubscribe(switchSubscription);
        getView().showLoadingView();
        switchSubscription = switchCompanyModel
            .switchCompany(bean.getMechanismId())
            .subscribe(data -> onCompanySwitched(bean, data), throwable -> onSwitchFailed(throwable));
    }

    @Override
    public void init() {
        // The model is created here rather than at construction, and loadCompanies and
        // selectCompany both dereference it.
        switchCompanyModel = new SwitchCompanyModel();
    }

    @Override
    public void initData() {
        super.initData();
        // The ids 0 to 5 follow the order the items are added, so each entry's id equals its
        // position in the list handed to update.
        List<ItemBean> farmingItemModles = new ArrayList<>();
        ItemBean meteorologicalDisaster = new ItemBean(0,
            R.drawable.icon_weather, CommonConfig.getContext().getString(R.string.str_meteorological_disaster));
        ItemBean cropEncyclopedia = new ItemBean(1,
            R.drawable.ic_crop_encyclopedia, CommonConfig.getContext().getString(R.string.str_crop_encyclopedia));
        ItemBean specialistInquiry = new ItemBean(2,
            R.drawable.ic_specialist, CommonConfig.getContext().getString(R.string.str_specialist_inquiry));
        ItemBean IntelligentRecognition = new ItemBean(3,
            R.drawable.icon_identify, CommonConfig.getContext().getString(R.string.str_intelligent_recognition));
        ItemBean questionAnswering = new ItemBean(4,
            R.drawable.ic_answering, CommonConfig.getContext().getString(R.string.str_question_answering));
        ItemBean arableLand = new ItemBean(5,
            R.drawable.icon_arable_land, CommonConfig.getContext().getString(R.string.str_arable_land));
        farmingItemModles.add(meteorologicalDisaster);
        farmingItemModles.add(cropEncyclopedia);
        farmingItemModles.add(specialistInquiry);
        farmingItemModles.add(IntelligentRecognition);
        farmingItemModles.add(questionAnswering);
        farmingItemModles.add(arableLand);
        getView().update(farmingItemModles);
    }
}
