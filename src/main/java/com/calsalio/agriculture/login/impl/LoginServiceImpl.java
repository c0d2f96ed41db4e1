/*
 * Registers the login module's service under an ARouter path, so other modules can open the
 * account-safety page or the identity-switch page through ILoginService without depending on these
 * activities directly.
 */
package com.calsalio.agriculture.login.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.agriculture.login.page.AccountSafeActivity;
import com.calsalio.agriculture.login.page.SwitchIdentityActivity;
import com.calsalio.agriculture.service.ILoginService;

@Route(path = "/login/service")
public class LoginServiceImpl implements ILoginService {
  /**
   * Needs no setup, so nothing happens at init.
   */
  @Override
  public void init(Context context) {
  }

  @Override
  public void startLoginPage(Context context) {
    // Opens the login flow instead when no user is logged in.
    AccountSafeActivity.startHetAccountSafeActivity(context);
  }

  @Override
  public void startRegisterPage(Context context) {
    SwitchIdentityActivity.Companion.start(context);
  }
}
