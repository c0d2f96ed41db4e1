/*
 * Defines the login MVP contract: a Model that turns a username and password into an AuthModel
 * stream, a View told of success or failure, and a Presenter base joining both.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.data.api.token.model.AuthModel;

import rx.Observable;

public interface LoginContract {

    interface Model extends BaseModel {
        public Observable<AuthModel> login(String username, String pass);
    }

    interface View extends BaseView {

        public void loginSuccess();

        public void loginFailed(String errorMsg);

    }

    abstract class Presenter extends BasePresenter<Model, View> {

        /**
         * Nothing is loaded when the presenter starts, so work begins only when login is called.
         */
        @Override
        public void onStart() {
        }

        public abstract void login(String username, String pass);

    }

}
