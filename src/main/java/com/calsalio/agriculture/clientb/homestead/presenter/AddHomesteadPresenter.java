/*
 * Presenter for the add-homestead screen; its init and destroy do nothing, so it keeps no state.
 */
package com.calsalio.agriculture.clientb.homestead.presenter;

import com.calsalio.agriculture.clientb.homestead.contract.AddHomesteadContract;

public class AddHomesteadPresenter extends AddHomesteadContract.Presenter {
    @Override
    public void init() {
    }

    @Override
    public void destroy() {
    }
}
