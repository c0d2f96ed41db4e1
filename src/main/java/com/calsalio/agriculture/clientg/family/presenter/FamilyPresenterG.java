/*
 * Presenter for the people-service tab fragment; both lifecycle hooks are empty, so it keeps no
 * state and starts no work.
 */
package com.calsalio.agriculture.clientg.family.presenter;

import com.calsalio.agriculture.clientg.family.contract.FamilyContractG;

/**
 * 人类服务 fragment 的 presenter
 */
public class FamilyPresenterG extends FamilyContractG.Presenter {
    @Override
    public void init() {
    }

    @Override
    public void destroy() {

    }
}
