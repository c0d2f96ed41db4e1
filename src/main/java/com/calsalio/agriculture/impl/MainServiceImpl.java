/*
 * Registered with ARouter under "/main/service", this maps the main-service entry points to
 * screens. startMainPage opens the device list, startHomePage opens MainActivity, and init does
 * nothing.
 */
package com.calsalio.agriculture.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.agriculture.device.DeviceListActivity;
import com.calsalio.agriculture.main.MainActivity;
import com.calsalio.agriculture.service.IMainService;

@Route(path = "/main/service")
public class MainServiceImpl implements IMainService {

    @Override
    public void startMainPage(Context context) {
        DeviceListActivity.start(context);
    }

    @Override
    public void startHomePage(Context context) {
        MainActivity.start(context);
    }

    @Override
    public void init(Context context) {

    }
}
