/*
 * Declares an empty view and a presenter bound to it, with no added methods.
 */
package com.calsalio.agriculture.clientc.family.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface ChangeBabyContract {

    interface View2 extends BaseView2{}

    abstract class Presenter extends BasePresenter<View2> {

    }
}
