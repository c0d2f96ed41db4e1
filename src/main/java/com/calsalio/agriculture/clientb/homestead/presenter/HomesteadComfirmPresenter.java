/*
 * Presenter for the homestead confirm screen; init and destroy are empty, so it holds no state and
 * starts no work.
 */
package com.calsalio.agriculture.clientb.homestead.presenter;

import com.calsalio.agriculture.clientb.homestead.contract.HomesteadComfirmContract;

public class HomesteadComfirmPresenter extends HomesteadComfirmContract.Presenter {
    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }
}
