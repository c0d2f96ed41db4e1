/*
 * Pairs the homestead screen with its presenter: the presenter loads homesteads, then the view
 * shows either one summary entry or the empty state.
 */
package com.calsalio.agriculture.clientc.homestead.page;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.homestead.HomesteadBean;

public interface HomesteadContract {

    interface HomesteadView extends BaseView2 {
        /**
         * Receives a single summary entry, not the full list of homesteads.
         */
        void showHomestead(HomesteadBean uploadBean);
        void showEmptyView();
    }

    public abstract class Presenter extends BasePresenter<HomesteadView> {

        public abstract void loadHomesteads();
    }
}
