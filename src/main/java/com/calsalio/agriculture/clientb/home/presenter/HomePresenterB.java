/*
 * Keeps the home screen's title and message badge current. init subscribes to
 * "key_request_population" and then calls refreshData. refreshData asks for the total message
 * count and, only when the edu domain URL is set, for a page of school messages to read their
 * unread count. The two results are kept in separate fields and the badge always shows their sum,
 * so the second result to arrive shows the full total. Every result or error ends the
 * pull-to-refresh, and destroy releases the bus handle.
 */
package com.calsalio.agriculture.clientb.home.presenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.bean.message.MessageCountBean;
import com.calsalio.agriculture.clientb.education.EduAuthHelperB;
import com.calsalio.agriculture.clientb.home.contract.HomeContractB;
import com.calsalio.agriculture.population.PopulationBean;
import com.calsalio.agriculture.service.IMessageService;
import com.calsalio.basic.base.RxBus;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.log.Logc;

import rx.Observable;

/**
 * HomePresenter
 *
 */
public class HomePresenterB extends HomeContractB.Presenter {
    private Observable<Object> messageSubscription;

    /**
     * Last known count from each source; both start at 0, so a skipped or failed request adds
     * nothing to the sum.
     */
    private int messageCount = 0;
    private int schoolCount = 0;

    @Override
    public void init() {
        //收到人口数据后，更新标题
        messageSubscription = RxBus.getInstance().register("key_request_population", this::onPopulationLoaded);
        refreshData();
    }

    //获取消息数
    @Override
    public void refreshData() {
        ARouter.getInstance().navigation(IMessageService.class).getMessageCount()
                .subscribe(this::onMessageCountLoaded, this::onMessageCountError);

        String domainUrl = EduAuthHelperB.getInstance().getDomainUrl();
        if (!TextUtils.isEmpty(domainUrl)) {
            // Only the unread count is read from this response, not its items.
            ARouter.getInstance().navigation(IMessageService.class).getMessagePage(1, 1)
                    .subscribe(this::onUnreadCountLoaded, this::onUnreadCountError);
        }
    }

    private void onPopulationLoaded(Object data) {
        if (data != null) {
            // Any non-null payload is cast to PopulationBean, so a payload of another type posted
            // under this key throws ClassCastException.
            PopulationBean populationBean = (PopulationBean) data;
            String villageName = populationBean.getVillageName();
            if (!TextUtils.isEmpty(villageName)) {
                // An empty village name leaves the current title unchanged.
                getView().setTitle(villageName);
            }
        }
    }

    private void onMessageCountLoaded(MessageCountBean bean) {
        messageCount = bean.getAllMsgCount();
        if (getView() != null) {
            // With 3 general messages and 2 unread school messages the badge shows 5, and a later
            // refresh replaces each part on its own.
            getView().showMessageCount(messageCount + schoolCount);
            getView().finishRefresh();
        }
    }

    private void onMessageCountError(Throwable throwable) {
        // A failure keeps the previous messageCount, so the badge keeps its old sum and only the
        // refresh indicator stops.
        Logc.logError(Logc.formatThrowable(throwable, ""));
        if (getView() != null) {
            getView().finishRefresh();
        }
    }

    private void onUnreadCountLoaded(PagerListBean pagerListBean) {
        // Replaces the school part of the sum; the general count from the other request is kept.
        schoolCount = pagerListBean.getUnreadMsgCount();
        if (getView() != null) {
            getView().showMessageCount(messageCount + schoolCount);
            getView().finishRefresh();
        }
    }

    private void onUnreadCountError(Throwable throwable) {
        Logc.logError(Logc.formatThrowable(throwable, ""));
        if (getView() != null) {
            getView().finishRefresh();
        }
    }

    @Override
    public void destroy() {
        // The population subscription is the only bus handle this presenter holds.
        RxBus.getInstance().unregister("key_request_population", messageSubscription);
    }
}
