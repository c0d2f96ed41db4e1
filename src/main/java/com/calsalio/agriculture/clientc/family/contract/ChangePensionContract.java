/*
 * Pairs an empty view with a presenter bound to it; neither adds a method.
 */
package com.calsalio.agriculture.clientc.family.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface ChangePensionContract {

    interface View2 extends BaseView2{}

    abstract class Presenter extends BasePresenter<View2> {

    }
}
