/*
 * Declares the contract for the paged farmland list: the presenter loads the first page or the
 * next one, and the view shows a loading state, the rows or an empty view.
 */
package com.calsalio.agriculture.clientg.farmland.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.farmland.FarmlandManageBean;

import java.util.List;

public interface FarmlandManageContractG {

    abstract class Presenter extends BasePresenter<FarmlandManageView> {

        public abstract void loadFarmlands();

        public abstract void loadNextPage();
    }

    interface FarmlandManageView extends BaseView2 {
        void showLoading(boolean visible);

        void update(List<FarmlandManageBean> list);

        void showEmptyView();
    }
}
