/*
 * Presenter for the profile screen whose init and destroy hooks do nothing; UserInfoActivity fills
 * its own views.
 */
package com.calsalio.agriculture.clientc.user.presenter;

import com.calsalio.agriculture.clientc.user.contract.UserInfoContract;

public class UserInfoPresenter extends UserInfoContract.Presenter {

    @Override
    public void destroy() {

    }

    @Override
    public void init() {

    }

}
