/*
 * Pairs an empty view interface with an abstract presenter bound to it, adding no methods to
 * either.
 */
package com.calsalio.agriculture.clientb.homestead.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView;

public interface HomesteadComfirmContract {

    interface HomesteadComfirmView extends BaseView {

    }

    abstract class Presenter extends BasePresenter<HomesteadComfirmView> {

    }
}
