/*
 * Defines the string keys posted as events for user-info updates, login and logout, avatar saving,
 * registration, password and binding steps. The keys are grouped in nested classes of an ECode
 * subclass. HetUserManager posts UserInfo.UPDATE_SUCCESS through RxManage, with the reread user
 * model as the payload.
 */
package com.calsalio.hetloginbizsdk.event;

import com.calsalio.basic.constact.ECode;

public class HetLoginSDKEvent extends ECode {

    public final class UserInfo {
        public static final String UPDATE_SUCCESS = "updateSuccess";
    }

    public final class Login {
        public static final String LOGIN_FAILED = "login_fail";
        public static final String LOGIN_SUCCESS = "login_success";
        public static final String LOGINOUT_FAIL = "logout_fail";
        public static final String LOGINOUT_SUCCESS = "logout_success";
    }

    public final class AvateInfo {
        public static final String SAVE_PIC_T0_SD_FAILED = "SAVE_PIC_T0_SD_FAILED";
        public static final String SAVE_PIC_T0_SD_SUCCESS = "SAVE_PIC_T0_SD_SUCCESS";
    }

    public final class Register {
        public static final String REGISTER_SUCCESS = "register_success";
        public static final String GET_VERY_CODE_SUCCESS = "GET_VERY_CODE_SUCCESS";
        /**
         * This value is the upper-case "PWD_CHECK_VERY_CODE_SUCCESS". It differs from
         * Password.PWD_CHECK_VERY_CODE_SUCCESS, so listeners see the two as separate events.
         */
        public static final String CHECK_VERY_CODE_SUCCESS = "PWD_CHECK_VERY_CODE_SUCCESS";
    }

    public final class Password {
        public static final String PWD_GET_VERY_CODE_SUCCESS = "pwd_getVeryCodeSuccess";
        public static final String PWD_CHECK_VERY_CODE_SUCCESS = "pwd_checkVeryCodeSuccess";
    }

    public final class AccountBind {
        public static final String BIND_GET_VERY_CODE_SUCCESS = "bind_getVeryCodeSuccess";
    }
}
