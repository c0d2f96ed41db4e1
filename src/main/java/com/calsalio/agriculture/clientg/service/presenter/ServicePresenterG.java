/*
 * Loads the education authorization when the presenter is initialised. A successful result is
 * first stored in the EduAuthHelperG singleton and then posted on RxBus under "update_edu_auth",
 * so subscribers can read the stored value when they react. Errors are only logged, and any auth
 * stored earlier stays as it was.
 */
package com.calsalio.agriculture.clientg.service.presenter;

import com.calsalio.agriculture.clientg.education.EduAuthHelperG;
import com.calsalio.agriculture.clientg.education.EducationAuthModelG;
import com.calsalio.agriculture.clientg.service.contract.ServiceContractG;
import com.calsalio.basic.base.RxBus;
import com.calsalio.log.Logc;

public class ServicePresenterG extends ServiceContractG.Presenter {

    private static final String TAG = "ServicePresenterG";

    @Override
    public void init() {
        final EducationAuthModelG educationAuthModelB = new EducationAuthModelG();
        educationAuthModelB.fetchAuth()
                           .subscribe(educationAuthInfoBean -> {
                               Logc.debug(TAG, "auth success --> " + educationAuthInfoBean);
                               EduAuthHelperG.getInstance().setAuthBean(educationAuthInfoBean);
                               RxBus.getInstance().post("update_edu_auth", educationAuthInfoBean);
                           }, throwable -> Logc.error(TAG, "auth error --> " + throwable.getMessage()));
    }

    @Override
    public void destroy() {

    }

}
