/*
 * ARouter provider contract for messaging: it opens the message centre and exposes RxJava 1
 * Observables for paged messages, message counts, and messages filtered by type, start time and
 * the unSolved value.
 */
package com.calsalio.agriculture.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalio.agriculture.bean.message.EduMessage;
import com.calsalio.agriculture.bean.message.MessageCountBean;
import com.calsalio.http.bean.PagerListBean;

import rx.Observable;

public interface IMessageService extends IProvider {
    void startMessageCenter(Context context);

    Observable<PagerListBean<EduMessage>> getMessagePage(int pageIndex, int pageSize);

    Observable<MessageCountBean> getMessageCount();

    Observable<PagerListBean<EduMessage>> getMessagesSince(int snType, long startTime, int unSolved);
}
