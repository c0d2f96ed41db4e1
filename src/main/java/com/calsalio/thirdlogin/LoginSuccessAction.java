/*
 * Adapts the Rx success callback of QqLogin.loginToServer: it keeps the QqLogin and login info
 * given at creation, casts each emitted value to ApiResult and hands both to onLoginResult.
 */
package com.calsalio.thirdlogin;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import rx.functions.Action1;

final class LoginSuccessAction implements Action1 {
  private final QqLogin login;

  private final HetThirdLoginInfo info;

  private LoginSuccessAction(QqLogin login, HetThirdLoginInfo info) {
    this.login = login;
    this.info = info;
  }

  private static Action1 createAction(QqLogin login, HetThirdLoginInfo info) {
    return new LoginSuccessAction(login, info);
  }

  public static Action1 create(QqLogin login, HetThirdLoginInfo info) {
    return new LoginSuccessAction(login, info);
  }

  @Override
  public void call(Object value) {
    login.onLoginResult(info, (ApiResult)value);
  }
}
