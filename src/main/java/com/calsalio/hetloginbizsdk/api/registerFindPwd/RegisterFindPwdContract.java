/*
 * Pairs the sign-up and recovery code screens with their model. RegisterFindPwdModel returns
 * Observables of ApiResult<String>, and Presenter is typed over model and view through
 * BasePresenter, with abstract actions that match the model's. RegisterFindPwdView takes results
 * as strings, or a failure code with a message.
 */
package com.calsalio.hetloginbizsdk.api.registerFindPwd;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface RegisterFindPwdContract {

    interface RegisterFindPwdView extends BaseView {
        /**
         * There is one callback per kind of request, getting a code or checking it, rather than
         * one per flow.
         */
        void getVeryCode(String result);

        void checkVeryCode(String result);

        void onFailed(int code, String msg);

    }

    interface RegisterFindPwdModel extends BaseModel {
        Observable<ApiResult<String>> checkFindPwdVeryCode(String token, String account, String code);
        Observable<ApiResult<String>> checkRegisterVeryCode(String token, String account, String code);
        Observable<ApiResult<String>> getRegisterVeryCode(String token, String account);
        Observable<ApiResult<String>> getFindPwdVeryCode(String token, String account);

    }

    abstract class Presenter extends BasePresenter<RegisterFindPwdModel, RegisterFindPwdView> {
        /**
         * Overridden with an empty body, so concrete presenters need not supply it and starting
         * one does nothing here.
         */
        @Override
        public void onStart() {

        }

        public abstract void checkRegisterVeryCode(String token, String account, String code);
        public abstract void checkFindPwdVeryCode(String token, String account, String code);
        public abstract void  getRegisterVeryCode(String token, String account);
        public abstract void  getFindPwdVeryCode(String token, String account);

    }
}
