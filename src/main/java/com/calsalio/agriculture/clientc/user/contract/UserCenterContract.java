/*
 * Declares the user center screen. Its view reflects the login state, a logged-in user's details,
 * logout, an emergency call entry, phone numbers and messages. Its presenter must load user info
 * and dial a number, and presenter implementations call these view methods to update the screen.
 */
package com.calsalio.agriculture.clientc.user.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.clientc.user.bean.EmergencyCallBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

public interface UserCenterContract {

    interface UserCenterView extends BaseView2 {
        void setLoginState(boolean isLogin);
        void showPhoneNumber(String phoneNumber);
        void loginSuccess(HetUserInfoBean hetUserInfoBean);
        void showLogout();

        void showEmergencyCall(EmergencyCallBean emergencyCallBean);

        void showMessage(String message);
    }

    abstract class Presenter extends BasePresenter<UserCenterView> {
        public abstract void dialNumber(String phoneNumber);
        public abstract void loadUserInfo();
    }
}
