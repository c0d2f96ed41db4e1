/*
 * Presenter and view pair for adding a homestead, declaring no members beyond their base types.
 */
package com.calsalio.agriculture.clientg.homestead.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface AddHomesteadContractG {

    abstract class Presenter extends BasePresenter<AddHomesteadView> {

    }

    interface AddHomesteadView extends BaseView2 {

    }
}
