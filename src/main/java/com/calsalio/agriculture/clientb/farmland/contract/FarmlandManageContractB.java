/*
 * Declares the presenter and view pair for the farmland list. The presenter loads and refreshes
 * farmlands, and the view receives the list of entries and shows or hides an empty-state view.
 */
package com.calsalio.agriculture.clientb.farmland.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.farmland.FarmlandManageBean;

import java.util.List;

public interface FarmlandManageContractB {
    abstract class Presenter extends BasePresenter<FarmlandManageView> {
        public abstract void loadFarmlands() ;

        public abstract void refresh();
    }

    interface FarmlandManageView extends BaseView2 {

        void update(List<FarmlandManageBean> datas);

        void showEmptyView(boolean isShow);

        void hideEmptyView();
    }
}
