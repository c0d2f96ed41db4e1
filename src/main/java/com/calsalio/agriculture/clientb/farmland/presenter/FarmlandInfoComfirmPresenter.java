/*
 * Fulfils FarmlandInfoComfirmContract.Presenter with empty init and destroy hooks, so it holds no
 * state and issues no requests.
 */
package com.calsalio.agriculture.clientb.farmland.presenter;

import com.calsalio.agriculture.clientb.farmland.contract.FarmlandInfoComfirmContract;

public class FarmlandInfoComfirmPresenter extends FarmlandInfoComfirmContract.Presenter {


    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }
}
