/*
 * An empty view and presenter pair that gives the family screen only the base MVP contract.
 */
package com.calsalio.agriculture.clientb.family.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface FamilyContractB {
    interface View2 extends BaseView2 {

    }

    abstract class Presenter extends BasePresenter<View2> {

    }
}
