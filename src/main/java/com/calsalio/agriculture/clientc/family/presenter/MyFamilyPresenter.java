/*
 * Presenter for the family member list. loadFamily looks up students by the logged-in user's phone
 * and old people through MyFamilyModel, and joins the two streams with concat. Each emitted list
 * is turned into MyFamilyBean items, with type 0 for a student and 1 for an old person, and then
 * passed to the view. init creates the model and starts the first load, and destroy cancels that
 * load.
 */
package com.calsalio.agriculture.clientc.family.presenter;

import android.text.TextUtils;

import com.calsalio.agriculture.bean.oldage.OldManBean;
import com.calsalio.agriculture.clientc.family.bean.MyFamilyBean;
import com.calsalio.agriculture.clientc.family.bean.StudentBean;
import com.calsalio.agriculture.clientc.family.contract.MyFamilyContract;
import com.calsalio.agriculture.clientc.family.model.MyFamilyModel;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 我的家
 */
public class MyFamilyPresenter extends MyFamilyContract.Presenter {

    private static final String logTag = MyFamilyPresenter.class.getSimpleName();

    private MyFamilyModel model;
    private Subscription dataSubscription;
    /**
     * The same list instance goes to getView().update on every load, and its contents are rebuilt
     * in place rather than being replaced by a new list.
     */
    private final List<MyFamilyBean> beans = new ArrayList<>();

    @Override
    public void init() {
        this.model = new MyFamilyModel();
        // Because the model is created here before the first load, loadFamily must not be called
        // before init.
        loadFamily();
    }

    @Override
    public void loadFamily() {
        HetUserInfoBean infoBean = HetUserManager.getInstance().getUserModel();
        // Without a logged-in user or a phone number, nothing is requested and the view is not
        // told, so it keeps whatever it already shows.
        if (infoBean == null) {
            Logc.error(logTag, "HetUserInfoBean is null");
            return;
        }
        String phone = infoBean.getPhone();
        if (TextUtils.isEmpty(phone)) {
            Logc.error(logTag, "phone is empty");
            return;
        }
        // Students are keyed by the user's phone, while the old-man list takes no argument.
        Observable<List<StudentBean>> studentsObservable = model.getStudentList(phone);
        Observable<List<OldManBean>> oldMenObservable = model.getOldManList();
        SubscriptionHelper.unsubscribe(dataSubscription);
        // concat subscribes to oldMenObservable only after studentsObservable completes, so
        // onDataLoaded receives the student list first. An error in either stream ends the
        // sequence and is only logged, with no view update.
        dataSubscription = Observable.concat(studentsObservable, oldMenObservable)
                .subscribe(
                        this::onDataLoaded,
                        throwable -> {
                            Logc.error(logTag, "get data failure --> " + throwable.getMessage());
                        }
                );
    }

    /**
     * 加载身份数据
     */
    private void loadStudents() {
        HetUserInfoBean infoBean = HetUserManager.getInstance().getUserModel();
        if (infoBean == null) {
            Logc.error(logTag, "HetUserInfoBean is null");
            return;
        }
        String phone = infoBean.getPhone();
        if (TextUtils.isEmpty(phone)) {
            Logc.error(logTag, "phone is empty");
            return;
        }
        model.getStudentList(phone)
                .subscribe(
                        this::onStudentsLoaded,
                        this::onLoadFailed
                );
    }

    /**
     * 获取身份数据失败
     */
    private void onLoadFailed(Throwable throwable) {
        Logc.error(logTag, Logc.formatThrowable(throwable, ""));

        // getView() is checked because the failure may be delivered when no view is attached.
        if (getView() != null) {
            getView().showEmptyView();
        }
    }

    /**
     * 获取身份数据成功
     */
    private void onStudentsLoaded(List<StudentBean> studentBeans) {
        // A null list shows the empty view, while an empty but non-null list still calls update.
        if (studentBeans != null) {
            for (StudentBean studentBean : studentBeans) {
                MyFamilyBean bean = new MyFamilyBean();
                bean.setStudentBean(studentBean);
                bean.setType(0);
                beans.add(bean);
            }
            if (getView() != null) {
                getView().update(beans);
            }
        } else {
            if (getView() != null) {
                getView().showEmptyView();
            }
        }
    }

    /**
     * 获取老人信息
     */
    private void loadOldMen() {
        model.getOldManList()
                .subscribe(
                        new Action1<List<OldManBean>>() {
                            @Override
                            public void call(List<OldManBean> oldManBeanList) {
                                Logc.debug(logTag, "get data success --> " + oldManBeanList);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logc.error(logTag, "get data failure --> " + throwable.getMessage());
                            }
                        }
                );
    }

    /**
     * 获取家庭成员数据成功
     */
    private void onDataLoaded(List list) {
        // A null list is ignored, leaving beans and the view unchanged; otherwise beans is cleared
        // and refilled from this one list.
        if (list != null) {
            Logc.debug(logTag, "get data success" + list.toString());
            beans.clear();
            // Elements are sorted by runtime type because the raw List can hold either bean, and
            // any other type is skipped. For example, a list of two StudentBean objects yields two
            // items of type 0.
            for (Object obj : list) {
                if (obj instanceof StudentBean) {
                    MyFamilyBean bean = new MyFamilyBean();
                    bean.setStudentBean((StudentBean) obj);
                    bean.setType(0);
                    beans.add(bean);
                } else if (obj instanceof OldManBean) {
                    MyFamilyBean bean = new MyFamilyBean();
                    bean.setOldManBean((OldManBean) obj);
                    bean.setType(1);
                    beans.add(bean);
                }
            }
            if (getView() != null) {
                getView().update(beans);
            }
        }
    }

    @Override
    public void destroy() {
        // dataSubscription is the only subscription this class keeps, so it is the one cancelled
        // here.
        SubscriptionHelper.unsubscribe(dataSubscription);
    }
}
