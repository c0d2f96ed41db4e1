/*
 * Builds the list of organizations and job titles shown to the user by merging up to three
 * sources: the companies the account belongs to, the person's own nursing-home record looked up by
 * phone, and teacher identities when a teacher token is present. loadMechanisms starts all the
 * loads together. Each result is mapped to MechanismBean name and post pairs and appended to one
 * shared list. The view is redrawn with the whole list after every append, so rows appear in
 * whatever order the responses arrive. init must run first because it creates the model used by
 * the second and third loads.
 */
package com.calsalio.agriculture.clientb.user.presenter;

import android.text.TextUtils;

import com.calsalio.agriculture.bean.auth.CompanyBean;
import com.calsalio.agriculture.clientb.user.bean.MechanismBean;
import com.calsalio.agriculture.clientb.user.bean.TeacherIdentifyBean;
import com.calsalio.agriculture.clientb.user.contract.MechanismContract;
import com.calsalio.agriculture.clientb.user.model.MechanismModel;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.model.SwitchCompanyModel;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MechanismPresenter extends MechanismContract.Presenter {

    private final static String TAG = "MechanismPresenter";
    private MechanismModel model;

    /**
     * Rows from every source are appended to this one list, and the same instance is handed to the
     * view on each update.
     */
    private final List<MechanismBean> mechanisms = new ArrayList<>();

    private void loadCompanyMechanisms() {
        SwitchCompanyModel switchCompanyModel = new SwitchCompanyModel();
        // Each CompanyBean becomes one row from its mechanism name and role names, and a null or
        // empty list yields an empty result that still triggers a view update. Mapping runs on the
        // io scheduler and delivery on the main thread. A failure here is only logged and does not
        // hide the loading view.
        switchCompanyModel.getMyCompanyListDigital(1, 100)
                .map(agenciesBeanPager -> {
                    List<CompanyBean> agenciesBeanList = agenciesBeanPager.getList();

                    List<MechanismBean> mechanismBeanList = new ArrayList<>();
                    if (agenciesBeanList != null && agenciesBeanList.size() > 0) {
                        for (CompanyBean item : agenciesBeanList) {
                            // mechanism 160 is left out of the list
                            if (item.getMechanismId() != 160) {
                                MechanismBean mechanismBean = new MechanismBean();
                                mechanismBean.setMechanismName(item.getMechanismName());
                                mechanismBean.setPostName(item.getRoleNames());
                                mechanismBeanList.add(mechanismBean);
                            }
                        }
                    }
                    return mechanismBeanList;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mechanismBeanList -> appendMechanisms(mechanismBeanList)
                        , throwable -> Logc.printWithTag(TAG, Logc.getStackTrace(throwable, "")));
    }

    private void loadUserMechanism() {
        // Without a user model the lookup is still made, with an empty mobile instead of a phone
        // number.
        String mobile = "";
        if (HetUserManager.getInstance().getUserModel() != null) {
            mobile = HetUserManager.getInstance().getUserModel().getPhone();
        }

        // This load yields at most one row, from the service center name and job title; a null
        // detail gives an empty list.
        model.getNursingHomeDetail(mobile)
                .map(agenciesBean -> {
                    List<MechanismBean> agenciesBeanList = new ArrayList<>();

                    if (agenciesBean != null) {
                        MechanismBean mechanismBean = new MechanismBean();
                        mechanismBean.setMechanismName(agenciesBean.getServiceCenterName());
                        mechanismBean.setPostName(agenciesBean.getJobTitle());
                        agenciesBeanList.add(mechanismBean);
                    }
                    return agenciesBeanList;
                })
                .subscribe(mechanismBeanList -> onUserMechanismLoaded(mechanismBeanList)
                        , throwable -> onLoadError(throwable));
    }

    private void appendMechanisms(List<MechanismBean> mechanisms) {
        this.mechanisms.addAll(mechanisms);
        getView().update(this.mechanisms);
    }

    /**
     * This is the only success path that hides the loading view, so the spinner ends when the
     * personal record arrives even if company or teacher rows are still pending.
     */
    private void onUserMechanismLoaded(List<MechanismBean> mechanismBeanList) {
        getView().hideLoadingView();

        mechanisms.addAll(mechanismBeanList);

        getView().update(mechanisms);
    }

    /**
     * A failed personal lookup also hides the loading view, so the spinner does not stay up after
     * that request fails.
     */
    private void onLoadError(Throwable throwable) {
        Logc.printWithTag(TAG, Logc.getStackTrace(throwable, ""));
        getView().hideLoadingView();
    }

    private void onTeacherMechanismsLoaded(List<MechanismBean> beanList) {
        mechanisms.addAll(beanList);

        getView().update(mechanisms);
    }


    @Override
    public void loadMechanisms() {
        getView().showLoadingView();

        // 企业下面的关联的机构
        loadCompanyMechanisms();

        // 个人账户的关联机构
        loadUserMechanism();

        // 教师机构
        if (!TextUtils.isEmpty(ThirdAppTokenHelper.getTeacherToken())) {
            // Teacher rows come from the org name and position name of each identity, and a null
            // list adds nothing. Failures are only logged.
            model.getTeacherIdentities()
                    .map(teacherIdentifyBeanList -> {
                        List<MechanismBean> beanList = new ArrayList<>();
                        if (teacherIdentifyBeanList != null) {
                            for (TeacherIdentifyBean item : teacherIdentifyBeanList) {
                                MechanismBean mechanismBean = new MechanismBean();
                                mechanismBean.setMechanismName(item.getOrgName());
                                mechanismBean.setPostName(item.getPositionName());
                                beanList.add(mechanismBean);
                            }
                        }
                        return beanList;
                    })
                    .subscribe(mechanismBeanList -> onTeacherMechanismsLoaded(mechanismBeanList)
                            , throwable -> Logc.printError(Logc.getStackTrace(throwable, "")));

        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void init() {
        // loadMechanisms before this call would reach a null model in the personal and teacher
        // loads.
        model = new MechanismModel();
    }
}
