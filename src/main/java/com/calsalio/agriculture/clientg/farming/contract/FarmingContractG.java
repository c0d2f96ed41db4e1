/*
 * MVP contract for the farming screen: the presenter loads the company list and applies a chosen
 * company, while the view shows the item grid, the company picker popup, and the selected company.
 */
package com.calsalio.agriculture.clientg.farming.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.ItemBean;
import com.calsalio.agriculture.bean.auth.CompanyBean;

import java.util.List;

public interface FarmingContractG {
    abstract class Presenter extends BasePresenter<FarmingView> {

        public abstract void loadCompanies();

        public abstract void selectCompany(CompanyBean bean);
    }

    interface FarmingView extends BaseView2 {
        void update(List<ItemBean> itemBeans);

        void showCompanyPopup();

        void showCompany(CompanyBean data);
    }
}
