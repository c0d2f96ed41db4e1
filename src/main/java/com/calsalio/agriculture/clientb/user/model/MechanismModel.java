/*
 * Builds two authenticated HTTPS requests through BaseApi and returns them as Observables parsed
 * into bean types: nursing home details for a phone number, and the current teacher identities.
 * Each request passes its path twice, once to BaseApi and once as the request path in
 * ReqParamsMerge, and asks for an access token and a timestamp to be added.
 */
package com.calsalio.agriculture.clientb.user.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.clientb.user.bean.PensionBean;
import com.calsalio.agriculture.clientb.user.bean.TeacherIdentifyBean;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.AppParamsType;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;

import rx.Observable;

public class MechanismModel {

    /**
     * The appId is added explicitly from AppConstant here, alongside the phone number to look up.
     */
    public Observable<PensionBean> getNursingHomeDetail(String phone) {
        return BaseApi.getInstance().tagMapTypePlain2("/v5/app/digital/nursing/getNursingHomeDetail",
                new ReqParamsMerge()
                        .addParam("appId", AppConstant.APPID)
                        .addParam("phone", phone)
                        .setRequestPath("/v5/app/digital/nursing/getNursingHomeDetail")
                        .setUseHttps(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(),
                new TypeToken<PensionBean>() {
                }.getType());
    }

    /**
     * Unlike the nursing home call, this one requests the app id through setNeedAppId and builds
     * its parameters for the teacher app type. The anonymous TypeToken keeps the List element type
     * so that the response parses into TeacherIdentifyBean items.
     */
    public Observable<List<TeacherIdentifyBean>> getTeacherIdentities() {
        return BaseApi.getInstance().tagMapTypePlain2("/v5/app/educommon/teacher/identitys",
                new ReqParamsMerge()
                        .setAppType(AppParamsType.APP_TEACHER)
                        .setNeedAppId(true)
                        .setRequestPath("/v5/app/educommon/teacher/identitys")
                        .setUseHttps(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(),
                new TypeToken<List<TeacherIdentifyBean>>() {
                }.getType());
    }
}
