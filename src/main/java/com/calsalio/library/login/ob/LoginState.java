/*
 * Two login states, LOGIN and LOGOUT, handed to LoginListener.onLoginState.
 */
package com.calsalio.library.login.ob;

/**
 * 登录状态枚举
 */
public enum LoginState {
    LOGIN,LOGOUT
}
