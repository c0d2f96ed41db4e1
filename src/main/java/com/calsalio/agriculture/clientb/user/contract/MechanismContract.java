/*
 * Defines the contract for the organisation list screen: the presenter's loadMechanisms gets the
 * data, and the view's update receives the resulting MechanismBean list.
 */
package com.calsalio.agriculture.clientb.user.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.clientb.user.bean.MechanismBean;

import java.util.List;

public interface MechanismContract {
    public interface MechanismView extends BaseView2 {
        void update(List<MechanismBean> list);
    }

    public static abstract class Presenter extends BasePresenter<MechanismView> {

        public abstract void loadMechanisms();
    }
}
