/*
 * Declares load actions on the presenter whose results match the view's list types: baby beans go
 * to showBabies and app beans go to showApps.
 */
package com.calsalio.agriculture.clientc.family.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.AppBean;
import com.calsalio.agriculture.bean.edu.BabyBean;

import java.util.List;

public interface EduServiceContract {

    interface View2 extends BaseView2{
        void showBabies(List<BabyBean> data);

        void showApps(List<AppBean> data);
    }

    abstract class Presenter extends BasePresenter<View2> {

        public abstract void loadIdentities();

        public abstract void loadApps();

        public abstract void loadOrgApps();

        /**
         * Takes the same three values, in the same order, as EduServiceModel.changeIdentity sends
         * to the server.
         */
        public abstract void changeIdentity(String mDomainName, int mUserType, String mStudentId);
    }
}
