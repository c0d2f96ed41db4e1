/*
 * Pairs the presenter and view types of the company selection screen, so the presenter is typed to
 * talk to a SelectCompanyView.
 */
package com.calsalio.agriculture.login.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.auth.AuthRoleData;
import com.calsalio.agriculture.bean.auth.CompanyBean;
import com.calsalio.agriculture.type.TypeIdentityEnum;

import java.util.List;

/**
 * desc:选择公司契约
 */

public interface SelectCompanyContract {



    /**
     * 选择公司的Presenter抽象类
     *
     */
    abstract class Presenter extends BasePresenter<SelectCompanyContract.SelectCompanyView> {
        /**
         * Every concrete presenter must handle the chosen role together with its identity type.
         */
        public abstract void selectAuthRole(AuthRoleData item, TypeIdentityEnum identityEnum);
    }

    /**
     * 选择公司界面接口(继承基础接口)
     *
     */
    interface SelectCompanyView extends BaseView2 {

        /**
         * 展示公司列表
         */
        void update(List<CompanyBean> list);

        /**
         * Carries no arguments, unlike update, which gets the company list.
         */
        void startMain();
    }

}
