/*
 * Contract for the homestead management list. The presenter loads the data and handles refresh,
 * while the view receives the list, toggles its loading state and shows an empty state.
 */
package com.calsalio.agriculture.clientg.homestead.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.homestead.HomestedManageBean;

import java.util.List;

public interface HomestedManageContractG {

    abstract class Presenter extends BasePresenter<HomestedManageView> {

        public abstract void loadManageData();

        public abstract void onRefresh();

    }

    interface HomestedManageView extends BaseView2 {

        public void update(List<HomestedManageBean> dataList);

        public void setLoading(boolean loading);

        public void showEmpty();
    }
}
