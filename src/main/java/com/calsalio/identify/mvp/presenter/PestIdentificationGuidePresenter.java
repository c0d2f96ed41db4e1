package com.calsalio.identify.mvp.presenter;

import com.calsalio.identify.mvp.contract.PestIdentificationGuideContract;

/**
 * Has no setup or teardown work.
 */
public class PestIdentificationGuidePresenter extends PestIdentificationGuideContract.Presenter {

    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }
}
