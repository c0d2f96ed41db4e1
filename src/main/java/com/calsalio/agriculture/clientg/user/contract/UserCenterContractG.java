/*
 * Pairs the user center view with its presenter: the view shows a logged-in or a default user and
 * toggles content that depends on authority.
 */
package com.calsalio.agriculture.clientg.user.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

public interface UserCenterContractG {

    interface UserCenterView extends BaseView2 {

        void loginSuccess(HetUserInfoBean userInfo);

        void showDefaultUser();

        void setAuthorityVisible(boolean visible);
    }

    abstract class Presenter extends BasePresenter<UserCenterView> {
    }
}
