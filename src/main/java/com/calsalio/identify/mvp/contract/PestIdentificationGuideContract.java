/*
 * Declares empty view, presenter and model types, linked only through BasePresenter's type
 * argument and adding nothing beyond the base types.
 */
package com.calsalio.identify.mvp.contract;

import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface PestIdentificationGuideContract {
    interface PestIdentificationGuideView extends BaseView2 {
    }

    abstract class Presenter extends BasePresenter<PestIdentificationGuideView> {
    }

    interface PestIdentificationGuideModel extends BaseModel {
    }
}
