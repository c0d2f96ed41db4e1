/*
 * Pairs a list view with a presenter that loads or refreshes homesteads. The view shows a loading
 * state, is told when loading ends, and receives the resulting list.
 */
package com.calsalio.agriculture.clientb.homestead.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView;
import com.calsalio.agriculture.bean.homestead.HomestedManageBean;

import java.util.List;

public interface HomestedManageContract {

    interface HomestedManageView extends BaseView {
        void setLoading(boolean isFirstLoad);

        void onLoadFinished();

        void update(List<HomestedManageBean> list);
    }

    abstract class Presenter extends BasePresenter<HomestedManageView> {
        public abstract void loadHomesteads();

        public abstract void refreshHomesteads();
    }
}
