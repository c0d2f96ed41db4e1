/*
 * Defines the view, presenter and model roles for searching pest insects, with paging. The
 * presenter starts a search with onSearch, reloads with onRefresh and fetches the next page with
 * onLoadMore. It feeds showInsectList or appendInsectList, then reports the outcome with
 * showSearchResult. The model can return a Subscription for a search request or a raw Observable
 * for one search page, and it can load further pages.
 */
package com.ixdaro.device.contract;

import com.ixdaro.device.bean.PestInsectBean;
import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.tortanex.core.callback.RequestCallback;
import com.calsalio.http.bean.PagerListBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;

/**
 * <pre>
 *     desc   : 害虫搜索契约类
 * </pre>
 */
public interface PestSearchContract {

    interface PestSearchView extends BaseView2 {

        void showInsectList(@NotNull List<PestInsectBean> data);

        void enableLoadMore(boolean enable);

        /**
         * Receives whether any data came back, together with the search key, so the view can
         * render a result message for that key.
         */
        void showSearchResult(boolean hasData, String key);

        void appendInsectList(@NotNull List<PestInsectBean> data1);

        void refreshComplete();
    }

    abstract class Presenter extends BasePresenter<PestSearchView> {

        public abstract void onRefresh();

        public abstract void onSearch(String key);

        public abstract void onLoadMore();

    }

    interface PestSearchModel2 extends BaseModel {
        /**
         * Returns the RxJava Subscription for the request. The caller can unsubscribe from it to
         * drop a search whose answer is no longer needed.
         */
        Subscription searchInsects(
                String deviceAuth,
                int pageSize,
                int page,
                @NotNull Observable.Transformer<PagerListBean<PestInsectBean>,PagerListBean<PestInsectBean>> transformer,
                @NotNull RequestCallback<PagerListBean<PestInsectBean>> callback
        );
        /**
         * Returns the Observable for a keyword page instead of taking a callback. The caller
         * chooses when to subscribe and what operators to add first.
         */
        Observable<PagerListBean<PestInsectBean>> createSearchObservable(String key, int pageSize, int page);

        /**
         * Identified by a device id, not by the deviceAuth that searchInsects takes. pageSize
         * again comes before page.
         */
        void loadMoreInsects(String deviceId, int pageSize, int page, @NotNull Observable.Transformer<PagerListBean<PestInsectBean>, PagerListBean<PestInsectBean>> transformer, @NotNull RequestCallback<PagerListBean<PestInsectBean>> callback);
    }
}
