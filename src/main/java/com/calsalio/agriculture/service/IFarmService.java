/*
 * ARouter provider contract for opening farm screens: the farm home, one farm's devices with a
 * manager flag, a farm's details, and farm management.
 */
package com.calsalio.agriculture.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IFarmService extends IProvider {
    void startFarmPage(Context context);

    void startFarmDevicePage(Context context, String farmId, boolean isFarmManager);

    void openFarmDetail(Context context, String farmId);

    void startFarmManager(Context context);
}
