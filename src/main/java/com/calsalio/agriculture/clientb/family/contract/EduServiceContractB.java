/*
 * Pairs the education service view, which shows app and teacher lists, with an abstract presenter.
 * The presenter loads auth, teachers and apps, switches domain, and reports results through the
 * view.
 */
package com.calsalio.agriculture.clientb.family.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.AppBean;
import com.calsalio.agriculture.bean.edu.TeacherBean;

import java.util.List;

public interface EduServiceContractB {
    interface View2 extends BaseView2 {

        void showApps(List<AppBean> resp);

        void showTeachers(List<TeacherBean> success);
    }

    abstract class Presenter extends BasePresenter<View2> {
        public abstract void loadAuth();

        public abstract void loadTeachers();

        public abstract void loadApps();

        public abstract void changeDomain(String domainName);
    }
}
