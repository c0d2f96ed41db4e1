/*
 * Declares the MVP pairing for the village page: a view with no extra callbacks and a presenter
 * that supplies the grid's menu items.
 */
package com.calsalio.agriculture.clientc.village.page;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.clientc.village.bean.VillageItem;

import java.util.List;

public interface VillageContract {

    interface VillageView extends BaseView2 {

    }

    abstract class Presenter extends BasePresenter<VillageView> {

        public abstract List<VillageItem> getVillageItems();
    }
}
