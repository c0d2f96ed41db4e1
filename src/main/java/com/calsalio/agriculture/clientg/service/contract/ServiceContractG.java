/*
 * Declares a service view and presenter pair that add nothing to BaseView2 and BasePresenter.
 */
package com.calsalio.agriculture.clientg.service.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface ServiceContractG {

    interface ServiceView extends BaseView2 {
    }

    abstract class Presenter extends BasePresenter<ServiceView> {
    }
}
