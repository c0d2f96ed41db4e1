/*
 * Pairs the service page's view and presenter types; neither adds any member beyond what BaseView2
 * and BasePresenter already define.
 */
package com.calsalio.agriculture.clientb.service.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface ServiceContractB {
    interface ServiceView extends BaseView2 {
    }

    public static abstract class Presenter extends BasePresenter<ServiceView> {

    }
}
