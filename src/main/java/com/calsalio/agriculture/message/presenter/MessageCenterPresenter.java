/*
 * Builds a message-centre summary of at most two rows: row id 1 holds the newest warning message
 * and row id 2 holds the newest edu notice, each fetched as a one-item first page. The selected
 * identity (personal or company) decides which token, service and host each request uses.
 * refreshAll shows the loading view and starts both loads; only the warning path hides it again.
 * markAllRead sends up to two mark-read requests and reloads the list after each result. The row
 * list lives for the life of the presenter and is updated in place, so init must run before reload
 * or markAllRead.
 */
package com.calsalio.agriculture.message.presenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.bean.edu.EduAuthBean;
import com.calsalio.agriculture.bean.message.EduMessage;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.message.bean.MessageBean;
import com.calsalio.agriculture.message.bean.WarningBean;
import com.calsalio.agriculture.message.contract.MessageCenterContract;
import com.calsalio.agriculture.message.model.MessageCenterModel;
import com.calsalio.agriculture.message.utils.EduApiHelper;
import com.calsalio.agriculture.service.IClientBService;
import com.calsalio.agriculture.service.IClientCService;
import com.calsalio.agriculture.type.TypeIdentityEnum;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class MessageCenterPresenter extends MessageCenterContract.Presenter {
    private final static String TAG = "MessageCenterPresenter";
    /**
     * Created in init(); every load and mark-read call goes through it.
     */
    private MessageCenterModel model;
    /**
     * Holds only the warning-load subscription, which destroy() and each new warning load cancel.
     */
    private Subscription subscription;
    /**
     * Rows are keyed by id (1 for warnings, 2 for edu notices) and reused on every refresh. No
     * code path removes a row, so a row stays once it is added.
     */
    private final List<MessageBean> messages = new ArrayList<>();

    @Override
    public void init() {
        model = new MessageCenterModel();
    }

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribe(subscription);
    }

    private void loadWarningMessages() {
        // Cancels the previous warning request so a late response cannot overwrite a newer one.
        SubscriptionHelper.unsubscribe(subscription);

        Observable<PagerListBean<WarningBean>> observable = null;
        TypeIdentityEnum identityType = CompanySelectHelper.getSelectedIdentity();

        // Only the personal and company identities send a request. Any other identity leaves
        // observable null, and the else branch just hides the loading view.
        if (identityType == TypeIdentityEnum.TYPE_PERSONAL) {

            //系统消息接口
            observable = model.getWarningMessages(1, 1, ThirdAppTokenHelper.getYangLaoTokenC());

        } else if (identityType == TypeIdentityEnum.TYPE_COMPANY) {

            //系统消息接口
            observable = model.getWarningMessages(1, 1, ThirdAppTokenHelper.getYangLaoTokenB());

        }

        if (observable != null) {
            // Page 1 with size 1 fetches only the newest warning for the summary row.
            subscription = observable.subscribe(bean -> onWarningLoaded(bean), e -> onWarningError(e));
        } else {
            getView().hideLoadingView();
        }

    }

    private void onWarningLoaded(PagerListBean<WarningBean> bean) {
        getView().hideLoadingView();
        // A null or empty page keeps any existing row 1 as it was and only updates the empty
        // state.
        if (bean == null) {
            updateEmptyState();
            return;
        }

        List<WarningBean> list = bean.getList();
        if (list == null || list.isEmpty()) {
            updateEmptyState();
            return;
        }
        MessageBean messageBean = null;
        // Looks for the existing row 1 so that repeated refreshes update it instead of adding
        // duplicates.
        for (MessageBean item : messages) {
            if (item.getId() == 1) {
                messageBean = item;
                break;
            }
        }
        if (messageBean == null) {
            messageBean = new MessageBean();
            messageBean.setId(1);
            messages.add(messageBean);
        }
        WarningBean result = list.get(0);
        messageBean.setTitle(result.getMsgTitle());
        messageBean.setContent(result.getMsgContent());
        messageBean.setTime(result.getCreateTime());
        // readStatus 1 turns the tip marker on. Any other value turns it off, such as the 2 that
        // WarningMsgPresenter sets after marking a message read.
        messageBean.setShowTips(result.getReadStatus() == 1);
        getView().update(messages);
        updateEmptyState();
    }

    /**
     * Rows are left unchanged on error; the loading view is hidden so the screen does not stay
     * busy.
     */
    private void onWarningError(Throwable e) {
        Logc.print(Logc.formatThrowable(e, ""));
        getView().hideLoadingView();
        updateEmptyState();
    }

    @Override
    public void markAllRead() {
        // Hidden again on the first result or error, or straight away when there is nothing to
        // send.
        getView().showLoadingView();
        Observable<String> observable1 = null;
        Observable<?> observable2 = null;
        TypeIdentityEnum identityType = CompanySelectHelper.getSelectedIdentity();

        // Stays empty for any identity other than personal or company, which skips the system
        // mark-read call.
        String sysToken = "";
        if (identityType == TypeIdentityEnum.TYPE_PERSONAL) {
            sysToken = ThirdAppTokenHelper.getYangLaoTokenC();
        } else if (identityType == TypeIdentityEnum.TYPE_COMPANY) {
            sysToken = ThirdAppTokenHelper.getYangLaoTokenB();
        }
        if (!TextUtils.isEmpty(sysToken)) {
            observable1 = model.markAllRead(sysToken);
        }

        // Uses the same preconditions as loadEduMessage: personal needs a student in the edu auth
        // and a C host, company needs auth info and a B host.
        if (identityType == TypeIdentityEnum.TYPE_PERSONAL) {
            EduAuthBean eduAuthBean = ARouter.getInstance().navigation(IClientCService.class).getEduAuth();
            if (eduAuthBean != null && eduAuthBean.getStudent() != null && !TextUtils.isEmpty(EduApiHelper.getHostC())) {
                observable2 = model.markAllEduReadForStudent(2, eduAuthBean.getStudent().getStudentId());
            }
        } else if (identityType == TypeIdentityEnum.TYPE_COMPANY) {
            Object currentCompany = ARouter.getInstance().navigation(IClientBService.class).getEduAuthInfo();
            if (currentCompany != null && !TextUtils.isEmpty(EduApiHelper.getHostB())) {
                observable2 = model.markAllEduRead(1);
            }
        }
        Observable<?> observable = null;
        // When both calls exist they run merged, and each emitted value calls onRefreshResult. If
        // both succeed with one value each, refreshAll runs twice.
        if (observable2 != null && observable1 != null) {
            observable = Observable.merge(observable1, observable2);
        } else if (observable1 != null) {
            observable = observable1;
        } else if (observable2 != null) {
            observable = observable2;
        }

        if (observable != null) {
            // Every emitted value is handed to onRefreshResult as a String.
            observable.subscribe(result -> onRefreshResult((String) result), e -> onMarkReadError(e));
        } else {
            getView().hideLoadingView();
        }

    }

    /**
     * Hides the loading view, then refreshAll shows it again until the warning load finishes.
     */
    private void onRefreshResult(String result) {
        Logc.log(TAG, "result-->" + result);
        getView().hideLoadingView();

        refreshAll();
    }

    private void onMarkReadError(Throwable e) {
        Logc.logError(TAG, Logc.formatThrowable(e, ""));
        getView().hideLoadingView();
    }

    public void reload() {
        refreshAll();
    }

    /**
     * Skips the request when the identity preconditions fail (see markAllRead). In that case row 2
     * keeps its earlier contents, or is never created.
     */
    private void loadEduMessage() {
        Observable<PagerListBean<EduMessage>> observable = null;
        TypeIdentityEnum identityType = CompanySelectHelper.getSelectedIdentity();

        if (identityType == TypeIdentityEnum.TYPE_PERSONAL) {
            EduAuthBean eduAuthBean = ARouter.getInstance().navigation(IClientCService.class).getEduAuth();
            if (eduAuthBean != null && eduAuthBean.getStudent() != null && !TextUtils.isEmpty(EduApiHelper.getHostC())) {
                observable = model.getEduMessagesForStudent(2, eduAuthBean.getStudent().getStudentId(), 1);
            }
        } else if (identityType == TypeIdentityEnum.TYPE_COMPANY) {
            Object currentCompany = ARouter.getInstance().navigation(IClientBService.class).getEduAuthInfo();
            if (currentCompany != null && !TextUtils.isEmpty(EduApiHelper.getHostB())) {
                observable = model.getEduMessages(1, 1);
            }
        }

        if (observable != null) {
            observable.subscribe(page -> onEduMessageLoaded(page), e -> onEduMessageError(e));
        }


    }

    /**
     * A null page only logs and updates the empty state. Unlike the warning path, nothing here
     * touches the loading view.
     */
    private void onEduMessageLoaded(PagerListBean<EduMessage> result) {
        if (result == null) {
            Logc.logError(TAG, "reqEdumessage, result is null");
            updateEmptyState();
            return;
        }
        List<EduMessage> list = result.getList();
        // An empty list still creates or updates row 2 with the placeholder title and content and
        // turns the tip off. The previous time value is left as it was.
        if (list == null || list.isEmpty()) {
            Logc.logError(TAG, "reqEdumessage, message list is empty");
            MessageBean messageBean = null;
            for (MessageBean item : messages) {
                if (item.getId() == 2) {
                    messageBean = item;
                    break;
                }
            }
            if (messageBean == null) {
                messageBean = new MessageBean();
                messageBean.setId(2);
                messages.add(messageBean);
            }
            messageBean.setTitle("通知公告");
            messageBean.setContent("暂无通知");
            messageBean.setShowTips(false);
            getView().update(messages);
            updateEmptyState();
            return;
        }

        // Only the first, newest item feeds the summary row.
        EduMessage msg = list.get(0);
        MessageBean messageBean = null;
        for (MessageBean item : messages) {
            if (item.getId() == 2) {
                messageBean = item;
                break;
            }
        }
        if (messageBean == null) {
            messageBean = new MessageBean();
            messageBean.setId(2);
            messages.add(messageBean);
        }
        messageBean.setTitle(msg.getAppName());
        messageBean.setContent(msg.getSummary());
        messageBean.setTime(msg.getCreateTime());
        messageBean.setShowTips(msg.getReadStatus() == 1);
        getView().update(messages);
        updateEmptyState();
    }

    /**
     * Leaves row 2 as it was; the loading view is handled only by the warning path.
     */
    private void onEduMessageError(Throwable e) {
        updateEmptyState();
        Logc.logError(TAG, Logc.formatThrowable(e, ""));
    }

    /**
     * Both loads start without waiting for each other, so rows 1 and 2 can arrive in either order.
     * Each arrival pushes the whole list to the view.
     */
    private void refreshAll() {
        getView().showLoadingView();
        loadEduMessage();
        loadWarningMessages();
    }

    /**
     * Passes true only while no row exists; once either load adds a row, this passes false.
     */
    private void updateEmptyState() {
        getView().setAlreadyReadVisible(messages.isEmpty());
    }


}
