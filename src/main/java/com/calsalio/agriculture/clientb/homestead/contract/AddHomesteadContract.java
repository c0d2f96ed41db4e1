/*
 * Declares an empty view interface and an abstract presenter typed to that view, neither adding
 * methods of its own.
 */
package com.calsalio.agriculture.clientb.homestead.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView;

public interface AddHomesteadContract {

    interface AddHomesteadView extends BaseView {

    }

    abstract class Presenter extends BasePresenter<AddHomesteadView> {


    }

}
