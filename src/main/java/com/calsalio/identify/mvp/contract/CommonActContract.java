/*
 * Pairs an empty view interface with a presenter bound to it, adding nothing beyond the base
 * types.
 */
package com.calsalio.identify.mvp.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface CommonActContract {
    interface CommonActView extends BaseView2 {
    }

    abstract class Presenter extends BasePresenter<CommonActView> {
    }
}
