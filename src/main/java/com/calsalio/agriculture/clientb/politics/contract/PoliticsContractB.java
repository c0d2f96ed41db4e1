/*
 * MVP contract for the B-side politics screen: the view adds no methods, and the presenter
 * supplies the list of entries to show.
 */
package com.calsalio.agriculture.clientb.politics.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.PoliticsBean;

import java.util.List;

public interface PoliticsContractB {
    interface PoliticsView extends BaseView2 {
    }

    abstract class Presenter extends BasePresenter<PoliticsView> {
        public abstract List<PoliticsBean> getPoliticsList();
    }
}
