/*
 * Links a view that shows menu entries with an abstract presenter whose loadMenus supplies them.
 */
package com.calsalio.agriculture.clientb.family.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.MenuBean;

import java.util.List;

public interface ElderlyCareServiceContractB {
    interface View2 extends BaseView2 {

        void showMenus(List<MenuBean> resp);
    }

    abstract class Presenter extends BasePresenter<View2> {
        public abstract void loadMenus();
    }
}
