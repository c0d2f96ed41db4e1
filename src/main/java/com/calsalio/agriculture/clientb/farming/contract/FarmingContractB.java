/*
 * Pairs the farming screen's view with its presenter. The view can show an empty state, a company,
 * or a list of items, and the presenter loads data or loads a given company.
 */
package com.calsalio.agriculture.clientb.farming.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.ItemBean;
import com.calsalio.agriculture.bean.auth.CompanyBean;

import java.util.List;

public interface FarmingContractB {
    interface FarmingView extends BaseView2 {
        void showEmptyView();
        void showCompany(CompanyBean bean);
        void update(List<ItemBean> bean);
    }

    abstract class Presenter extends BasePresenter<FarmingView> {
        public abstract void loadData();
        public abstract void loadCompany(CompanyBean companyBean);
    }
}
