/*
 * Defines a view that shows one GrowCycleDetailBean, a presenter bound to that view, and a model
 * that loads a detail by int id and reports it through a RequestCallback.
 */
package com.calsalio.identify.mvp.contract;

import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.tortanex.core.callback.RequestCallback;
import com.calsalio.identify.bean.GrowCycleDetailBean;

import rx.Observable;

public interface GrowCycleDetailContact {

    interface GrowCycleDetailView extends BaseView2 {
        void showDetail(GrowCycleDetailBean detailBean);
    }

    abstract class Presenter extends BasePresenter<GrowCycleDetailView> {
    }

    interface GrowCycleDetailModel2 extends BaseModel {
        /**
         * The transformer keeps the item type, so the callback still receives a
         * GrowCycleDetailBean.
         */
        void loadDetail(int id, Observable.Transformer<GrowCycleDetailBean,
                GrowCycleDetailBean> transformer, RequestCallback<GrowCycleDetailBean> requestListener);
    }
}
