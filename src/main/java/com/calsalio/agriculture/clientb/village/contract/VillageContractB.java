/*
 * Pairs the village view, which adds nothing to BaseView2, with a presenter that returns its menu
 * items synchronously.
 */
package com.calsalio.agriculture.clientb.village.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.ItemBean;

import java.util.List;

public interface VillageContractB {

    interface VillageView extends BaseView2 {

    }

    abstract class Presenter extends BasePresenter<VillageView> {
        public abstract List<ItemBean> loadMenuItems();
    }
}
