/*
 * Contract for the "my farmland" screen: the presenter loads data and tells the view to show
 * either the farmland summary or an empty state.
 */
package com.calsalio.agriculture.clientc.farmland.page;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.farmland.MyFarmlandDetailBean;

public interface MyFarmlandContract {



    /**
     * 我的农田 View
     */
    public interface MyFarmlandView extends BaseView2{
        /**
         * The fragment treats a null bean as an empty list rather than as the empty state.
         */
        void showFarmland(MyFarmlandDetailBean farmlandBean);

        void showEmptyView();
    }



    /**
     * 我的农田 Presenter
     */
    public abstract class Presenter extends BasePresenter<MyFarmlandView> {
        public abstract void loadFarmland();
        
    }


}
