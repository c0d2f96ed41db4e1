/*
 * Pairs the education service screen's presenter, which loads teachers, apps and auth and switches
 * domain, with the view that shows the teacher and app lists.
 */
package com.calsalio.agriculture.clientg.family.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.AppBean;
import com.calsalio.agriculture.bean.edu.TeacherBean;

import java.util.List;

public interface EduServiceContractG {

    abstract class Presenter extends BasePresenter<EduServiceView> {
        public abstract void loadApps();
        public abstract void loadTeachers();
        public abstract void loadAuth();
        public abstract void changeDomain(String childId);
    }

    /**
     * Only the lists are pushed to the view; auth and domain results have no view method here.
     */
    interface EduServiceView extends BaseView2 {
        void showTeachers(List<TeacherBean> teacherList);
        void showApps(List<AppBean> appList);
    }
}
