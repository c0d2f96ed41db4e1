/*
 * Presenter for switching the selected baby; init and destroy are empty, so it holds no state.
 */
package com.calsalio.agriculture.clientc.family.presenter;

import com.calsalio.agriculture.clientc.family.contract.ChangeBabyContract;

/**
 * 切换宝贝
 */
public class ChangeBabyPresenter extends ChangeBabyContract.Presenter {
    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }
}
