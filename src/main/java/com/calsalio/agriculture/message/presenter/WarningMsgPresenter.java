/*
 * Pages warning messages into one growing list shared with the view, twenty per page. init and
 * refresh start again from page 1, and loadMore moves to the next page. Every load cancels the one
 * before it, so only the latest request updates the list. A short page turns off load-more.
 * Clicking an item sends a mark-read request and, on success, sets that item's status to read in
 * place.
 */
package com.calsalio.agriculture.message.presenter;

import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.message.bean.WarningBean;
import com.calsalio.agriculture.message.contract.WarningMsgContract;
import com.calsalio.agriculture.message.model.MessageCenterModel;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class WarningMsgPresenter extends WarningMsgContract.Presenter {
    /**
     * Grows across pages and is cleared only when a page-1 result arrives, so the old rows stay
     * visible during a refresh.
     */
    private final List<WarningBean> warnings = new ArrayList<>();
    private Subscription subscription;
    private MessageCenterModel model;
    /**
     * 1-based page of the latest request; loadMore raises it and a failed load lowers it.
     */
    private int currentPage = 1;

    private static final int PAGE_SIZE = 20;

    @Override
    public void refresh() {
        // Turns load-more back on, since an earlier short page may have turned it off.
        currentPage = 1;
        getView().setLoadMoreEnabled(true);
        loadPage(currentPage);
    }

    @Override
    public void init() {
        model = new MessageCenterModel();
        // Loads the first page at once, but unlike refresh it does not touch the load-more switch.
        currentPage = 1;
        loadPage(currentPage);
    }

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribe(subscription);
    }

    private void loadPage(int page) {
        // Only one page request is live at a time. For example, a refresh during a load-more
        // cancels the load-more.
        SubscriptionHelper.unsubscribe(subscription);
        Observable<PagerListBean<WarningBean>> observable = null;
        // Any selection other than personal uses the B token.
        if (CompanySelectHelper.isPersonalSelected()) {
            observable = model.getWarningMessages(page, PAGE_SIZE, ThirdAppTokenHelper.getYangLaoTokenC());
        } else {
            observable = model.getWarningMessages(page, PAGE_SIZE, ThirdAppTokenHelper.getYangLaoTokenB());
        }
        if (observable != null) {
            subscription = observable.subscribe(new Action1<PagerListBean<WarningBean>>() {
                @Override
                public void call(PagerListBean<WarningBean> result) {
                    if (result != null) {
                        // Reads currentPage when the response arrives, so page 1 is the point
                        // where old rows are dropped.
                        if (currentPage == 1) {
                            warnings.clear();
                            getView().refreshComplete();
                        }
                        List<WarningBean> list = result.getList();
                        warnings.addAll(list);
                        getView().update(warnings);
                        // A page shorter than PAGE_SIZE marks the end. For example, pages of 20
                        // and then 7 give 27 rows and turn load-more off.
                        if (list.size() < PAGE_SIZE) {
                            getView().setLoadMoreEnabled(false);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Errors complete the refresh and step currentPage back, so the next load
                    // more requests the failed page again.
                    Logc.print(Logc.formatThrowable(throwable, ""));
                    // Page 1 is never stepped below 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    getView().refreshComplete();
                }
            });
        }
    }

    @Override
    public void loadMore() {
        // Advances before the request is made; a failed load steps the page count back.
        currentPage++;
        loadPage(currentPage);
    }

    @Override
    public void onWarningItemClick(WarningBean bean, final int position) {
        // Picks the token the same way as loadPage.
        Observable<String> observable = null;
        if (CompanySelectHelper.isPersonalSelected()) {
            observable = model.markMessageRead(bean.getMsgId(), bean.getType(), ThirdAppTokenHelper.getYangLaoTokenC());
        } else {
            observable = model.markMessageRead(bean.getMsgId(), bean.getType(), ThirdAppTokenHelper.getYangLaoTokenB());
        }
        if (observable != null) {
            getView().showLoadingView();
            observable.subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    getView().hideLoadingView();
                    // The list may have shrunk during the request, so an index out of range skips
                    // the local update.
                    if (position < warnings.size()) {
                        // 标记为已读
                        warnings.get(position).setReadStatus(2);
                        getView().update(warnings);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // On failure the item's read status is left unchanged.
                    getView().hideLoadingView();
                    Logc.printError(Logc.formatThrowable(throwable, ""));
                }
            });
        }
    }
}
