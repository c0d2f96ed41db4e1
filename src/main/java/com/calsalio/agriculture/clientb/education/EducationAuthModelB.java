/*
 * Describes the education auth request as an Observable whose body Gson maps to EduAuthBeanB.
 * Nothing is sent until a caller subscribes.
 */
package com.calsalio.agriculture.clientb.education;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.edu.EduAuthBeanB;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.AppParamsType;
import com.calsalio.http.params.ReqParamsMerge;

import rx.Observable;

public class EducationAuthModelB {
    /**
     * Marks the request as the teacher app over HTTPS, with app id, access token and timestamp
     * added, and with the path repeated as the request path.
     */
    public Observable<EduAuthBeanB> fetchAuth() {
        return BaseApi.getInstance().tagMapTypePlain7("/v5/app/educommon/auth",
                new ReqParamsMerge().setAppType(AppParamsType.APP_TEACHER).setRequestPath("/v5/app/educommon/auth")
                        .setUseHttps(true).resolveMethod(false).setNeedAppId(true).setNeedAccessToken(true).setNeedTimestamp(true)
                        .buildParams(), new TypeToken<EduAuthBeanB>() {
                }.getType());
    }

}
