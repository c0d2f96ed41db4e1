/*
 * Empty presenter and view pair for the family screen; it declares no calls beyond the base types.
 */
package com.calsalio.agriculture.clientg.family.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface FamilyContractG {

    abstract class Presenter extends BasePresenter<FamilyView> {
    }

    interface FamilyView extends BaseView2 {
    }
}
