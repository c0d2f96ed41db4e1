/*
 * Declares empty view, presenter and model types; the presenter is bound to the view through
 * BasePresenter's type argument, and nothing else links them.
 */
package com.calsalio.identify.mvp.contract;

import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface IdentifyRecordContract {
    interface IdentifyRecordView extends BaseView2 {
    }

    abstract class Presenter extends BasePresenter<IdentifyRecordView> {
    }

    interface IdentifyRecordModel extends BaseModel {
    }
}
