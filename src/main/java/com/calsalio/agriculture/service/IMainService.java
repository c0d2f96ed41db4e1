/*
 * ARouter provider contract that opens either the main screen or the home screen.
 */
package com.calsalio.agriculture.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMainService extends IProvider {
    void startMainPage(Context context);

    void startHomePage(Context context);
}
