/*
 * Keeps the home screen's unread badge and title up to date. loadData fires one request for
 * general message counts and, only when an education login with a student and a campus URL exists,
 * a second request for school messages. Each callback stores its own count and redraws the badge
 * as the sum of both, so the two replies can arrive in either order. A failed request keeps its
 * field's last value, which starts at 0. init must run before destroy: it registers the population
 * listener that destroy later removes, then triggers the first load.
 */
package com.calsalio.agriculture.clientc.home.prsenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.bean.edu.EduAuthBean;
import com.calsalio.agriculture.bean.message.MessageCountBean;
import com.calsalio.agriculture.clientc.education.EduAuthHelper;
import com.calsalio.agriculture.clientc.home.contract.HomeContract;
import com.calsalio.agriculture.population.PopulationBean;
import com.calsalio.agriculture.service.IMessageService;
import com.calsalio.basic.base.RxBus;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.log.Logc;

import rx.Observable;

public class HomePresenter extends HomeContract.Presenter {

    /**
     * Handle returned by RxBus for the "key_request_population" subscription, kept so destroy can
     * unregister the same listener.
     */
    private Observable<Object> registration;
    /**
     * Last count from the message service and last school unread count; the badge always shows
     * their sum, e.g. 3 + 2 = 5.
     */
    private int messageCount = 0;
    private int schoolCount = 0;

    private void onMessageCount(MessageCountBean messageCountBean) {
        messageCount = messageCountBean.getAllMsgCount();
        if (getView() != null) {
            getView().setBadgeCount(messageCount + schoolCount);
            // Ends the pull-to-refresh on whichever reply comes back, so the spinner may stop
            // before the other request finishes.
            getView().finishRefresh();
        }
    }

    private void onMessageError(Throwable throwable) {
        Logc.print(Logc.formatThrowable(throwable, ""));
        if (getView() != null) {
            getView().finishRefresh();
        }
    }

    private void onUnreadCount(PagerListBean msgList) {
        // Replaces only the school part of the badge and keeps the stored message count, so the
        // total stays right even if this reply arrives first.
        schoolCount = msgList.getUnreadMsgCount();
        if (getView() != null) {
            getView().setBadgeCount(messageCount + schoolCount);
            getView().finishRefresh();
        }
    }

    private void onUnreadError(Throwable throwable) {
        Logc.print(Logc.formatThrowable(throwable, ""));

        if (getView() != null) {
            getView().finishRefresh();
        }
    }

    /**
     * Listener for the population event; a non-empty village name becomes the screen title, and a
     * null payload or empty name leaves the title unchanged.
     */
    private void onPopulationLoaded(Object populationObj) {
        if (populationObj != null) {
            // The cast assumes every "key_request_population" payload is a PopulationBean; any
            // other type throws ClassCastException here.
            PopulationBean populationBean = (PopulationBean) populationObj;
            String villgaName = populationBean.getVillageName();
            if (!TextUtils.isEmpty(villgaName)) {
                getView().setTitle(villgaName);
            }
        }

    }

    @Override
    public void loadData() {
        ARouter.getInstance().navigation(IMessageService.class).getMessageCount().subscribe(messageCountBean -> onMessageCount(messageCountBean), throwable -> onMessageError(throwable));
        EduAuthBean eduAuthBean = EduAuthHelper.getInstance().getEduAuth();
        // The school request needs a student id and a campus URL, so without an education login
        // the school count stays at its previous value.
        if (eduAuthBean != null && eduAuthBean.getStudent() != null &&
                !TextUtils.isEmpty(EduAuthHelper.getInstance().getCampusUrl())) {
            ARouter.getInstance().navigation(IMessageService.class)
                    .getMessagesSince(2, eduAuthBean.getStudent().getStudentId(), 1)
                    .subscribe(pagerListBean -> onUnreadCount(pagerListBean), throwable -> onUnreadError(throwable));
        }
    }

    @Override
    public void destroy() {
        RxBus.getInstance().unregister("key_request_population", registration);
    }

    @Override
    public void init() {

        // Registers before loadData so a population event sent during the first load is not
        // missed.
        registration = RxBus.getInstance().register("key_request_population", populationObj -> onPopulationLoaded(populationObj));

        loadData();
    }
}
