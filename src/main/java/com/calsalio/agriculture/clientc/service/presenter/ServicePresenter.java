/*
 * When a compus token is present, init requests education authorisation and stores the result in
 * EduAuthHelper. It then broadcasts the result on RxBus under "update_edu_auth" so that listeners
 * can refresh. A failure is only logged.
 */
package com.calsalio.agriculture.clientc.service.presenter;

import android.text.TextUtils;

import com.calsalio.agriculture.bean.edu.EduAuthBean;
import com.calsalio.agriculture.clientc.education.EduAuthHelper;
import com.calsalio.agriculture.clientc.education.EducationAuthModel;
import com.calsalio.agriculture.clientc.service.contract.ServiceContract;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.basic.base.RxBus;
import com.calsalio.log.Logc;

import rx.functions.Action1;

public class ServicePresenter extends ServiceContract.Presenter{

    @Override
    public void init() {
        // With an empty or null token no request is made.
        if(TextUtils.isEmpty(ThirdAppTokenHelper.getCompusToken())){
            return;
        }
        new EducationAuthModel().requestEduAuth()
                .subscribe(new Action1<EduAuthBean>() {
                    @Override
                    public void call(EduAuthBean eduAuthBean) {
                        Logc.logWithTag("aaaa","id--->"+eduAuthBean.getUserInfo().getUsername());
                        // The result is stored before the event is posted, so a subscriber that
                        // reads EduAuthHelper when the event arrives sees the new value.
                        EduAuthHelper.getInstance().setEduAuth(eduAuthBean);
                        RxBus.getInstance().post("update_edu_auth",eduAuthBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.log(Logc.getThrowableInfo(throwable, ""));
                    }
                });
    }

    @Override
    public void destroy() {

    }
}
