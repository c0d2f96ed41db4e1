/*
 * Pairs the home screen view, which can select a tab, refresh its data and set its title, with a
 * presenter whose only required operation is loadData.
 */
package com.calsalio.agriculture.clientg.home.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface HomeContractG {
    public interface HomeView extends BaseView2 {
        void setSelectedTab(int tabIndex);

        void refreshData();

        void setTitle(String title);
    }

    public abstract static class Presenter extends BasePresenter<HomeView> {
        public abstract void loadData();
    }
}
