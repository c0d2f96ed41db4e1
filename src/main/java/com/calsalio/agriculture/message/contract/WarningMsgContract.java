/*
 * Defines the warning-list screen's presenter and view. The view asks the presenter to refresh,
 * load more or handle a tapped item, and the presenter answers through update, refreshComplete and
 * setLoadMoreEnabled.
 */
package com.calsalio.agriculture.message.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.message.bean.WarningBean;

import java.util.List;

public interface WarningMsgContract {
    abstract class Presenter extends BasePresenter<WarningMsgView> {
        public abstract void refresh();

        public abstract void loadMore();

        /**
         * Receives both the bean and its adapter position; ItemClickListener calls it only after
         * the click-limit advice proceeds.
         */
        public abstract void onWarningItemClick(WarningBean bean, int position);
    }

    interface WarningMsgView extends BaseView2 {
        void refreshComplete();

        void update(List<WarningBean> datas);

        void setLoadMoreEnabled(boolean enable);
    }
}
