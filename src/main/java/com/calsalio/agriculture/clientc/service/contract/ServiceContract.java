/*
 * Pairs the service tab screen's view, which adds nothing to BaseView2, with a presenter base
 * bound to it.
 */
package com.calsalio.agriculture.clientc.service.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface ServiceContract {
    interface ServiceView extends BaseView2{

    }

    abstract class Presenter extends BasePresenter<ServiceView>{}
}
