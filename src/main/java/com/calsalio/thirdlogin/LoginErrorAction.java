/*
 * Adapts the Rx error callback of QqLogin.loginToServer: it casts the emitted value to Throwable
 * and passes it, with the login info captured at creation, to onLoginError.
 */
package com.calsalio.thirdlogin;

import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import rx.functions.Action1;

final class LoginErrorAction implements Action1 {
  private final QqLogin login;

  private final HetThirdLoginInfo info;

  private LoginErrorAction(QqLogin login, HetThirdLoginInfo info) {
    this.login = login;
    this.info = info;
  }

  private static Action1 createAction(QqLogin login, HetThirdLoginInfo info) {
    return new LoginErrorAction(login, info);
  }

  public static Action1 create(QqLogin login, HetThirdLoginInfo info) {
    return new LoginErrorAction(login, info);
  }

  @Override
  public void call(Object value) {
    login.onLoginError(info, (Throwable)value);
  }
}
