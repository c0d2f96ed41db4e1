/*
 * Pairs a view that shows menus and elders with a presenter that offers loadOldMen and
 * switchGuardian.
 */
package com.calsalio.agriculture.clientc.family.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.MenuBean;
import com.calsalio.agriculture.bean.oldage.OldManBean;

import java.util.List;

public interface ElderlyCareServiceContract {

    interface View2 extends BaseView2 {
        void showMenus(List<MenuBean> data);

        void showOldMen(List<OldManBean> oldManList);
    }

    abstract class Presenter extends BasePresenter<View2> {

        public abstract void loadOldMen();

        /**
         * Takes the same idCard string that ElderlyCareServiceModel.getSwitchGuardianMenus sends,
         * and that call returns a menu list of the type showMenus accepts.
         */
        public abstract void switchGuardian(String idCard);
    }
}
