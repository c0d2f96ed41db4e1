/*
 * Exposes the message module to other modules as IMessageService, registered with ARouter under
 * /message/service. Each data call builds a fresh MessageCenterModel and returns its Observable as
 * is, so subscribing, threading and error handling are left to the caller. startMessageCenter only
 * opens MessageCenterActivity.
 */
package com.calsalio.agriculture.message.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.agriculture.bean.message.EduMessage;
import com.calsalio.agriculture.bean.message.MessageCountBean;
import com.calsalio.agriculture.message.model.MessageCenterModel;
import com.calsalio.agriculture.message.page.MessageCenterActivity;
import com.calsalio.agriculture.service.IMessageService;
import com.calsalio.http.bean.PagerListBean;

import rx.Observable;

@Route(path = "/message/service")
public class MessageServiceImpl implements IMessageService {
    /**
     * Nothing to set up: every other method creates the model it needs per call.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public Observable<PagerListBean<EduMessage>> getMessagePage(int type, int page) {
        return new MessageCenterModel().getEduMessages(type, page);
    }

    @Override
    public Observable<MessageCountBean> getMessageCount() {
        MessageCenterModel model = new MessageCenterModel();
        return model.getMessageCount();
    }

    @Override
    public void startMessageCenter(Context context) {
        MessageCenterActivity.start(context);
    }

    /**
     * Forwards to getEduMessagesForStudent, where page becomes queryNum and the request goes to
     * EduApiHelper's host C with the student id added.
     */
    @Override
    public Observable<PagerListBean<EduMessage>> getMessagesSince(int type, long studentId, int page) {
        return new MessageCenterModel().getEduMessagesForStudent(type, studentId, page);
    }
}
