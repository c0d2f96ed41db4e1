/*
 * Pairs a marker politics view with a presenter base class that must supply the politics entries
 * to display.
 */
package com.calsalio.agriculture.clientg.politics.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.PoliticsBean;

import java.util.List;

public interface PoliticsContractG {
    interface PoliticsView extends BaseView2 {
    }

    abstract class Presenter extends BasePresenter<PoliticsView> {

        public abstract List<PoliticsBean> getPoliticsItems();
    }
}
