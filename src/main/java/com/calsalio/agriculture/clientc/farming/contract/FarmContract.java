/*
 * Contract tying the farming grid screen to its presenter: the view adds nothing beyond the base
 * view, and the presenter supplies the grid items.
 */
package com.calsalio.agriculture.clientc.farming.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.clientc.farming.bean.FarmItemBean;

import java.util.List;

public interface FarmContract {

    public interface FarmView extends BaseView2 {
    }


    public abstract class Presenter extends BasePresenter<FarmView> {
        public abstract List<FarmItemBean> buildFarmItems();
    }
}
