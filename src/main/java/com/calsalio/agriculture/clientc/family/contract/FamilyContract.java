/*
 * Defines an empty view and a presenter typed to that view, adding no methods.
 */
package com.calsalio.agriculture.clientc.family.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface FamilyContract {

    interface View2 extends BaseView2{}

    abstract class Presenter extends BasePresenter<View2> {

    }
}
