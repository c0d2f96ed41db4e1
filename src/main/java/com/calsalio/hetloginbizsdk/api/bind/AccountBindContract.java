/*
 * Declares the view, model and presenter roles for account binding. The presenter asks the model
 * to send a verification code or bind an account, and reports results back through the view's
 * callbacks.
 */
package com.calsalio.hetloginbizsdk.api.bind;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface AccountBindContract {
    interface AccountBindView extends BaseView {

        void getVeryCodeSuccess(String data);

        void onBindSuccess(String data);

        /**
         * Single failure callback shared by the code request and the bind request, carrying the
         * result code and message.
         */
        void onFailed(int code, String msg);

    }
    interface AccountBindModel extends BaseModel {

        Observable<ApiResult<String>> sendVerifyCode(String msg, String account);

        Observable<ApiResult<String>> bindAccountByCode(String msg, String account, String pwd, String veryCode);
    }
    abstract class Presenter extends BasePresenter<AccountBindModel, AccountBindView> {

        public abstract void sendVerifyCode(String msg, String account);

        public abstract void bindAccountByCode(String msg, String account, String pwd, String veryCode);
    }
}
