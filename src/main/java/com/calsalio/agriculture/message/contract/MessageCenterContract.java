/*
 * Pairs the message-center presenter with its view. The presenter offers markAllRead, and the view
 * receives the category list through update and toggles the mark-all-read control.
 */
package com.calsalio.agriculture.message.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.message.bean.MessageBean;

import java.util.List;

public interface MessageCenterContract {
    abstract class Presenter extends BasePresenter<MessageView> {
        public abstract void markAllRead();
    }

    interface MessageView extends BaseView2 {
        void update(List<MessageBean> datas);

        /**
         * Passing true hides the control: MessageCenterActivity maps true to GONE and false to
         * VISIBLE.
         */
        void setAlreadyReadVisible(boolean unShow);
    }
}
