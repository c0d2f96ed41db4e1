/*
 * Fetches the education auth data when the presenter initialises. It stores the result in the
 * EduAuthHelperB singleton and posts it on RxBus under the "update_edu_auth" tag so that other
 * screens can react.
 */
package com.calsalio.agriculture.clientb.service.presenter;

import com.calsalio.agriculture.clientb.education.EduAuthHelperB;
import com.calsalio.agriculture.clientb.education.EducationAuthModelB;
import com.calsalio.agriculture.clientb.service.contract.ServiceContractB;
import com.calsalio.basic.base.RxBus;
import com.calsalio.log.Logc;

public class ServicePresenterB extends ServiceContractB.Presenter {
    private static final String TAG = "ServicePresenterB";

    @Override
    public void init() {
        new EducationAuthModelB().fetchAuth().subscribe(
                eduAuthBeanB -> {
                    Logc.info(TAG, "auth success --> " + eduAuthBeanB);
                    EduAuthHelperB.getInstance().setAuthBean(eduAuthBeanB);
                    RxBus.getInstance().post("update_edu_auth", eduAuthBeanB);
                }, throwable -> {
                    // A failed fetch is only logged; the stored auth bean is left as it was and
                    // nothing is posted.
                    Logc.error(TAG, "auth error --> " + throwable.getMessage());
                });
    }

    @Override
    public void destroy() {

    }
}
