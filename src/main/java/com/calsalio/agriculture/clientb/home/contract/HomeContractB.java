package com.calsalio.agriculture.clientb.home.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

/**
 * B端Home Fragment MVP 契约
 */
public interface HomeContractB {

    /**
     * View 接口
     */
    interface HomeContractView extends BaseView2 {
        /**
         * 显示消息数量
         * @param count 消息数量
         */
        void showMessageCount(int count);

        /**
         * 设置标题
         * @param title 标题
         */
        void setTitle(String title);

        /**
         * 完成刷新
         */
        void finishRefresh();
    }

    /**
     * Presenter 抽象类
     */
    abstract class Presenter extends BasePresenter<HomeContractView> {
        /**
         * 刷新数据
         */
        public abstract void refreshData();
    }
}
