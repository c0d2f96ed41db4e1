/*
 * Declares a presenter with one loadFamily action, and a view that either receives a list of
 * MyFamilyBean rows or shows an empty state.
 */
package com.calsalio.agriculture.clientc.family.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.clientc.family.bean.MyFamilyBean;

import java.util.List;

public interface MyFamilyContract {

    interface View2 extends BaseView2{
        void update(List<MyFamilyBean> data);

        void showEmptyView();
    }

    abstract class Presenter extends BasePresenter<View2> {
        public abstract void loadFamily();
    }
}
