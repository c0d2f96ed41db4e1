/*
 * Defines view, presenter and model types for a paged list of GrowResultBean items. The model
 * fetches one page by number, size and cycleType. The view exposes refresh state, a load-more
 * switch and a results display.
 */
package com.calsalio.identify.mvp.contract;

import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.tortanex.core.callback.RequestCallback;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.identify.bean.GrowResultBean;

import java.util.List;

import rx.Observable;

public interface GrowCycleContact {

    interface GrowCycleView extends BaseView2 {
        void stopRefresh();

        void enableLoadMore(boolean enable);

        void setRefreshing(boolean isRefresh);

        void showResults(List<GrowResultBean> beanList);
    }

    abstract class Presenter extends BasePresenter<GrowCycleView> {
        public abstract void loadData();

        public abstract void refresh();

        public abstract void loadMore();
    }

    interface GrowCycleModel extends BaseModel {
        /**
         * The transformer maps a stream of the page type to the same type, so it can rework the
         * stream but cannot change what the callback receives.
         */
        void loadGrowResults(int pageNum, int pageSize, String cycleType,
                             Observable.Transformer<PagerListBean<GrowResultBean>,
                                     PagerListBean<GrowResultBean>> transformer,
                             RequestCallback<PagerListBean<GrowResultBean>> requestListener);
    }
}
