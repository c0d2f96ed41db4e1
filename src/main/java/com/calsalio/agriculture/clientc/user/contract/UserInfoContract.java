/*
 * Pairs an empty user info view on BaseView2 with an abstract presenter bound to it.
 */
package com.calsalio.agriculture.clientc.user.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface UserInfoContract {

    interface UserInfoView extends BaseView2 {
    }

    abstract class Presenter extends BasePresenter<UserInfoView> {

    }
}
