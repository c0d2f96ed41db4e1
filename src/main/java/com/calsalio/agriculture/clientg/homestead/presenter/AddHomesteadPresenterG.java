/*
 * Presenter for the add-homestead contract; its init and destroy lifecycle hooks do nothing.
 */
package com.calsalio.agriculture.clientg.homestead.presenter;

import com.calsalio.agriculture.clientg.homestead.contract.AddHomesteadContractG;

public class AddHomesteadPresenterG extends AddHomesteadContractG.Presenter {

    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }
}
