/*
 * Pairs an about-screen view type that adds no methods with an abstract presenter bound to it
 * through BasePresenter.
 */
package com.calsalio.agriculture.setting.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface AboutContract {
    interface View extends BaseView2 {

    }
    abstract class Presenter extends BasePresenter<View> {

    }
}
