/*
 * Contract for the elderly care service screen: the presenter loads menus and the view receives
 * the resulting MenuBean list through showMenus.
 */
package com.calsalio.agriculture.clientg.family.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.MenuBean;

import java.util.List;

public interface ElderlyCareServiceContractG {

    abstract class Presenter extends BasePresenter<ElderlyCareServiceView> {
        public abstract void loadMenus();
    }

    interface ElderlyCareServiceView extends BaseView2 {
        void showMenus(List<MenuBean> menuList);
    }
}
