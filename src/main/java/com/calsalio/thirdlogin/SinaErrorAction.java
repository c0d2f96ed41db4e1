/*
 * Adapts the Rx error callback of SinaLogin.loginToServer: the emitted value is cast to Throwable
 * and passed, with the login info captured at creation, to onQueryError.
 */
package com.calsalio.thirdlogin;

import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import rx.functions.Action1;

final class SinaErrorAction implements Action1 {
  private final SinaLogin login;

  private final HetThirdLoginInfo info;

  private SinaErrorAction(SinaLogin login, HetThirdLoginInfo info) {
    this.login = login;
    this.info = info;
  }

  private static Action1 createAction(SinaLogin login, HetThirdLoginInfo info) {
    return new SinaErrorAction(login, info);
  }

  public static Action1 create(SinaLogin login, HetThirdLoginInfo info) {
    return new SinaErrorAction(login, info);
  }

  @Override
  public void call(Object value) {
    login.onQueryError(info, (Throwable)value);
  }
}
