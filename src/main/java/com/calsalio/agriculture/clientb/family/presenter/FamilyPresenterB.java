/*
 * Presenter for the family page. Both init and destroy are empty, so it keeps no state.
 */
package com.calsalio.agriculture.clientb.family.presenter;

import com.calsalio.agriculture.clientb.family.contract.FamilyContractB;

public class FamilyPresenterB extends FamilyContractB.Presenter {
    @Override
    public void destroy() {

    }

    @Override
    public void init() {


    }
}
