/*
 * Declares the login screen's contract. The presenter drives a LoginRemoteModel that returns Rx
 * streams for SMS codes, logout and two kinds of login, and reports outcomes to a LoginView. The
 * model yields AuthModel for logins, while the view's success callbacks take HetUserInfoBean.
 */
package com.calsalio.hetloginbizsdk.api.login;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import rx.Observable;

public interface LoginContract {

    interface LoginView extends BaseView {

        /**
         * Separate success and failure pairs exist for SMS codes, normal login and third-party
         * login, so each flow can update its own part of the screen.
         */
        void getPhoneRegexSuccess(String data);

        void smsGetCodeSuccess(String data);

        void smsGetCodeFailure(int resultCode, String msg);

        void loginSuccess(HetUserInfoBean data);

        void loginFailure(int resultCode, String msg);

        void thirdLoginSuccess(HetUserInfoBean data);

        void thirdLoginFailure(int resultCode, String msg);

    }

    interface LoginRemoteModel extends BaseModel {

        Observable<ApiResult<String>> requestSmsCode(String phone);
        Observable<ApiResult<String>> requestLogout();

        Observable<ApiResult<AuthModel>> loginByPassword(String msg, String account, String password);
        Observable<ApiResult<AuthModel>> loginByMobileCode(String msg, String mobile, String smsCode);

    }

    abstract class Presenter extends BasePresenter<LoginRemoteModel, LoginView> {


        public abstract void requestSmsCode(String phone);
        /**
         * The presenter's logout takes no arguments, matching requestLogout on the model.
         */
        public abstract void logout();

        public abstract void loginByPassword(String msg, String account, String password);
        public abstract void loginByMobileCode(String msg, String mobile, String smsCode);

    }

}
