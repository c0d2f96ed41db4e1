/*
 * Presenter for the common activity with no state; init and destroy do nothing.
 */
package com.calsalio.identify.mvp.presenter;

import com.calsalio.identify.mvp.contract.CommonActContract;

public class CommonPresenter extends CommonActContract.Presenter {

    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }
}
