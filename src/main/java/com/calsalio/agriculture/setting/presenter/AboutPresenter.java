/*
 * Presenter for the about screen; its init and destroy lifecycle hooks do nothing.
 */
package com.calsalio.agriculture.setting.presenter;

import com.calsalio.agriculture.setting.contract.AboutContract;

public class AboutPresenter extends AboutContract.Presenter{

    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }
}
