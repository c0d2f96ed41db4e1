/*
 * Groups the password screens' types. PasswordModel returns Observables of ApiResult, PasswordView
 * receives success callbacks or onFailure, and Presenter is typed over both through BasePresenter.
 * The Presenter's abstract actions mirror the model methods by name and parameter list.
 */
package com.calsalio.hetloginbizsdk.api.password;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface PasswordContract {

    /**
     * The code and check callbacks carry the server's string, the set and update callbacks carry
     * nothing, and onFailure carries a numeric code with a message.
     */
    interface PasswordView extends BaseView {

        void getVeryCodeSuccess(String result);

        void checkPasswordSuccess(String result);

        void setPasswordSuccess();

        void updatePwdSuccess();

        void onFailure(int code, String msg);

    }

    /**
     * The first parameter is called token here but key in PasswordApi; both names refer to the
     * same argument.
     */
    interface PasswordModel extends BaseModel {
        Observable<ApiResult<String>>  changePassword(String token,String oldPwd, String newPwd);
        Observable<ApiResult<String>> resetPassword(String token,String account, String password, String random);
        Observable<ApiResult<String>> bindAccount(String token,String account, String password, String code);
        Observable<ApiResult<String>> setBindPassword(String token,String password);
        Observable<ApiResult<String>> getBindVeryCode(String token,String account);
        Observable<ApiResult<AuthModel>> registerAccount(String token,String account, String password, String random);
    }

    /**
     * Every action returns void, so results reach the screen only through PasswordView callbacks.
     */
    abstract  class  Presenter extends BasePresenter<PasswordModel, PasswordView> {

        public abstract void changePassword(String token,String oldPwd, String newPwd);
        public abstract void resetPassword(String token,String account, String password, String random);
        public abstract void  bindAccount(String token, String account, String password, String code);
        public abstract void  setBindPassword(String token, String password);
        public abstract void  getBindVeryCode(String token, String account);
        public abstract void  registerAccount(String token, String account, String password, String random);

    }
}
