/*
 * Reports logout with a token, a loaded user, login failure text, and login success.
 */
package com.calsalio.library.login;

public interface LoginCallback<T> {
    void onLogout(String token);

    void onUserLoaded(T userEntity);

    void loginFailed(String errorMsg);

    void onLoginSuccess(T userEntity);
}
