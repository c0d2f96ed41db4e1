/*
 * ARouter provider contract that opens the login or registration screen from a given Context.
 */
package com.calsalio.agriculture.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ILoginService extends IProvider {
    void startLoginPage(Context context);

    void startRegisterPage(Context context);
}
