/*
 * Presenter for the settings screen; its init and destroy lifecycle hooks do nothing.
 */
package com.calsalio.agriculture.setting.presenter;

import com.calsalio.agriculture.setting.contract.SettingContract;

public class SettingPresenter extends SettingContract.Presenter{
    @Override
    public void init() {

    }

    @Override
    public void destroy() {
    }
}
