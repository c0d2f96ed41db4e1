/*
 * Declares an empty presenter and view pair for a farmland info confirmation screen; neither side
 * adds a method to its base type.
 */
package com.calsalio.agriculture.clientb.farmland.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface FarmlandInfoComfirmContract {

    abstract class Presenter extends BasePresenter<FarmlandInfoComfirmView> {

    }

    interface FarmlandInfoComfirmView extends BaseView2 {

    }
}
