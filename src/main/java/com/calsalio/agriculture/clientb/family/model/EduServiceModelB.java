/*
 * Builds the education service requests, each as an Observable from BaseApi. Every request carries
 * the teacher app type, an access token and a timestamp, and Gson maps the JSON body to the type
 * given by the TypeToken. Each method only describes one call; the caller subscribes and decides
 * the order.
 */
package com.calsalio.agriculture.clientb.family.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.AppBean;
import com.calsalio.agriculture.bean.edu.EduAuthBeanB;
import com.calsalio.agriculture.bean.edu.TeacherBean;
import com.calsalio.agriculture.bean.edu.TeacherBean2;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.AppParamsType;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;

import rx.Observable;

public class EduServiceModelB {
    /**
     * Sends the chosen domainName with userType fixed to "1", and parses the reply as a single
     * TeacherBean2.
     */
    public Observable<TeacherBean2> changeIdentity(String domainName) {
        return BaseApi.getInstance().tagMapTypePlain2("/v5/app/educommon/changeId", new ReqParamsMerge()
                .addParam("domainName", domainName)
                .addParam("userType", "1")
                .setAppType(AppParamsType.APP_TEACHER)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(), new TypeToken<TeacherBean2>() {
        }.getType());
    }

    /**
     * Requests the organisation's apps with platform fixed to "2", and parses the reply as a list
     * of AppBean.
     */
    public Observable<List<AppBean>> getOrgApps() {
        return BaseApi.getInstance().tagMapTypePlain2("/v5/app/educommon/apps/org", new ReqParamsMerge()
                .addParam("platform", "2")
                .setAppType(AppParamsType.APP_TEACHER)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(), new TypeToken<List<AppBean>>() {
        }.getType());
    }

    /**
     * Uses the same endpoint and HTTPS setup as EducationAuthModelB.fetchAuth, but without
     * setNeedAppId, so no app id is asked for in the parameters.
     */
    public Observable<EduAuthBeanB> getEduAuth() {
        return BaseApi.getInstance().tagMapTypePlain7("/v5/app/educommon/auth",
                new ReqParamsMerge().setRequestPath("/v5/app/educommon/auth").setAppType(AppParamsType.APP_TEACHER)
                        .setUseHttps(true).resolveMethod(false).setNeedAccessToken(true).setNeedTimestamp(true)
                        .buildParams(), new TypeToken<EduAuthBeanB>() {
                }.getType());
    }

    /**
     * Sends showMsgCount "1" with the identity list request and parses the reply as a list of
     * TeacherBean.
     */
    public Observable<List<TeacherBean>> getTeacherIdentities() {
        return BaseApi.getInstance().tagMapTypePlain2("/v5/app/educommon/teacher/identitys", new ReqParamsMerge()
                .addParam("showMsgCount", "1")
                .setAppType(AppParamsType.APP_TEACHER)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(), new TypeToken<List<TeacherBean>>() {
        }.getType());
    }
}
