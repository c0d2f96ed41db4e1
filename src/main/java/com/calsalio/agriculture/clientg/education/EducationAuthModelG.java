/*
 * Requests the education auth record and returns it as an Observable of EduAuthBeanB; the request
 * is the same as EduServiceModelG.fetchAuth.
 */
package com.calsalio.agriculture.clientg.education;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.edu.EduAuthBeanB;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.AppParamsType;
import com.calsalio.http.params.ReqParamsMerge;

import rx.Observable;

public class EducationAuthModelG {
    public Observable<EduAuthBeanB> fetchAuth(){
        // Uses the teacher app type over HTTPS, and buildParams adds the app id, access token and
        // timestamp. The path is given both to the merge and to the BaseApi call.
        ReqParamsMerge merge = new ReqParamsMerge()
                .setAppType(AppParamsType.APP_TEACHER)
                .setRequestPath("/v5/app/educommon/auth")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAppId(true).setNeedAccessToken(true).setNeedTimestamp(true);
        return BaseApi.getInstance().tagMapTypePlain7(
                "/v5/app/educommon/auth",
                merge.buildParams(),
                new TypeToken<EduAuthBeanB>() {
                }.getType()
        );
    }
}
