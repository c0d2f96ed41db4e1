/*
 * Runs a login through the model and routes the outcome: success stores the token, posts it, tells
 * the view and caches the credentials, while failure passes the error message to the view.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.log.Logc;

import rx.functions.Action1;

public class LoginPresenter extends LoginContract.Presenter {

    @Override
    public void login(final String name, final String pass) {

        mRxManage.add(mModel.login(name, pass)
                .subscribe(new Action1<AuthModel>() {
                    @Override
                    public void call(AuthModel authModel) {
                        // The token is stored before the view and the "loginSucess" subscribers
                        // hear of the login, so they already see the new access token.
                        TokenManager.getInstance().setAuthModel(authModel);
                        mRxManage.post("loginSucess", authModel);
                        mView.loginSuccess();

                        // The credentials are cached only after a successful login, in the form
                        // the caller passed them, not the hashed password that was sent.
                        LoginCache.getInstance().save(name, pass);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                        ApiException apiException = (ApiException) throwable;
                        mView.loginFailed(apiException.getMessage());
                        Logc.debug(throwable.getMessage());
                    }
                }));

    }
}
