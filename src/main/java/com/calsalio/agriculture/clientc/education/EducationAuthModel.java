package com.calsalio.agriculture.clientc.education;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.edu.EduAuthBean;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.AppParamsType;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.Map;

import rx.Observable;

public class EducationAuthModel {
    public Observable<EduAuthBean> requestEduAuth() {
        Map<String, String> params = new ReqParamsMerge()
                .setAppType(AppParamsType.APP_CAMPUS)
                .setRequestPath("/v5/app/educommon/auth")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAppId(true)
                .setNeedAccessToken(true).setNeedTimestamp(true)
                .buildParams();

        // The request path is passed again here and must match the one given to ReqParamsMerge.
        // The TypeToken gives the target type used to parse the response into EduAuthBean.
        return BaseApi.getInstance().tagMapTypePlain9("/v5/app/educommon/auth", params, new TypeToken<EduAuthBean>() {
        }.getType());
    }
}
