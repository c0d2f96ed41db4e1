package com.calsalio.identify.mvp.presenter;

import com.calsalio.identify.mvp.contract.IdentifyRecordContract;

/**
 * Has no setup or teardown work.
 */
public class IdentifyRecordPresenter extends IdentifyRecordContract.Presenter {

    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }
}
