/*
 * Pairs a view that adds no methods of its own with a presenter whose one job is to supply the
 * PoliticsBean entries that the fragment's grid shows.
 */
package com.calsalio.agriculture.clientc.politics.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.PoliticsBean;

import java.util.List;

public interface PoliticsContract {

    interface PoliticsView extends BaseView2 {

    }

    public static abstract class Presenter extends BasePresenter<PoliticsView> {

        public abstract List<PoliticsBean> getPoliticsList();
    }
}
