/*
 * Presenter for the family page; init and destroy are empty, so it keeps no state.
 */
package com.calsalio.agriculture.clientc.family.presenter;

import com.calsalio.agriculture.clientc.family.contract.FamilyContract;

/**
 * 我的家
 */
public class FamilyPresenter extends FamilyContract.Presenter {
    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }
}
