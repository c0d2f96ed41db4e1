/*
 * Declares the view and presenter pair for a paged news list: the presenter loads a column's page
 * or records a read, and the view receives the result through showNewsList, error or loading.
 */
package com.calsalio.agriculture.clientc.politics.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.GovernmentNewsBean;
import com.calsalio.http.bean.PagerListBean;

/**
 * 新闻列表界面契约
 */
public interface NewsListContract {

    public interface NewsListView extends BaseView2 {
        void showNewsList(PagerListBean<GovernmentNewsBean> dataBean);

        void error();

        void loading();
    }

    //所有的逻辑类
    public static abstract class Presenter extends BasePresenter<NewsListView> {

        /**
         * Column id and page index are passed as strings; the list activity here only ever calls
         * loadNewsPage.
         */
        public abstract void loadNewsList(String colId, String pageIndex);

        public abstract void loadNewsPage(String colId, String pageIndex);

        /**
         * 标记新闻阅读数
         */
        public abstract void recordRead(int newsId);
    }
}
