/*
 * Defines view, presenter and model types for a paged list of PestRecordBean items. The model
 * fetches one page by pageNo and pageSize into a PagerListBean. The view receives plain lists plus
 * loading, refresh-complete and load-more states.
 */
package com.calsalio.identify.mvp.contract;

import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.tortanex.core.callback.RequestCallback;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.identify.bean.PestRecordBean;

import java.util.List;

import rx.Observable;

public interface PestIdentificationRecordContract {

    interface PestIdentificationRecordView extends BaseView2 {
        void setLoading(boolean b);

        void enableLoadMore(boolean b);

        void refreshComplete();

        void showRecords(List<PestRecordBean> beans);
    }

    abstract class Presenter extends BasePresenter<PestIdentificationRecordView> {
        public abstract void refresh();

        public abstract void loadMore();

        public abstract void loadData();
    }

    interface PestIdentificationRecordModel2 extends BaseModel {
        /**
         * The transformer keeps the page type, so it can rework the stream but cannot change what
         * the callback gets.
         */
        void loadRecords(int pageNo, int pageSize, Observable.Transformer<PagerListBean<PestRecordBean>, PagerListBean<PestRecordBean>> transformer, RequestCallback<PagerListBean<PestRecordBean>> requestListener);
    }
}
