/*
 * Declares the view calls available to the personal centre presenter, which are showing a
 * logged-in user, toggling the exposure record entry and clearing the user details, plus the
 * presenter's loadUserInfo entry point.
 */
package com.calsalio.agriculture.clientb.user.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

/**
 * 个人中心
 */
public interface UserCenterContractB {

    interface UserCenterView extends BaseView2 {

        /**
         * 登录成功
         */
        void loginSuccess(HetUserInfoBean infoBean);

        /**
         * 设置曝光信息展示与否
         */
        void setEventRecordVisible(boolean isShow);

        void clearUserInfo();
    }

    static abstract class Presenter extends BasePresenter<UserCenterView> {
        public abstract void loadUserInfo();
    }
}
