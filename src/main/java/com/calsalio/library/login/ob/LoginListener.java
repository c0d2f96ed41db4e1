package com.calsalio.library.login.ob;

/**
 * 登录观察者回调
 **/

public interface LoginListener{

    /**
     * 检测登录状态
     * @param state
     */
    void onLoginState(LoginState state);
}
