/*
 * Pairs the home screen's presenter, which must implement loadData, with the view operations it
 * drives: setting the title, ending the pull-to-refresh animation and showing a message badge
 * count.
 */
package com.calsalio.agriculture.clientc.home.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface HomeContract {
    /**
     * P层
     */
    abstract class Presenter extends BasePresenter<HomeView> {

        public abstract void loadData();
    }

    /**
     * V层
     */
    interface HomeView extends BaseView2 {

        /**
         * 设置title
         *
         * @param title
         */
        void setTitle(String title);


        /**
         * 结束刷新
         */
        void finishRefresh();

        /**
         * 设置消息数量
         * @param count
         */
        void setBadgeCount(int count);

    }
}
