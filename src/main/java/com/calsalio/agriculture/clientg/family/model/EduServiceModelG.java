/*
 * Builds signed request parameters and returns Observables for the education service calls: the
 * teacher identity list, the organisation's app list, a domain switch and the auth record. Each
 * call tags the request with the teacher app type and asks buildParams to add the app id, access
 * token and timestamp. The BaseApi call then parses the reply into the type captured by the
 * TypeToken.
 */
package com.calsalio.agriculture.clientg.family.model;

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

public class EduServiceModelG {
    public Observable<List<TeacherBean>> fetchTeachers() {
        ReqParamsMerge merge = new ReqParamsMerge()
                .addParam("showMsgCount", "1")
                .setAppType(AppParamsType.APP_TEACHER)
                .setNeedAppId(true)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true);
        // The anonymous TypeToken subclass keeps the generic List<TeacherBean> type at runtime, so
        // the reply can be parsed despite erasure.
        return BaseApi.getInstance().tagMapTypePlain2(
                "/v5/app/educommon/teacher/identitys",
                merge.buildParams(),
                new TypeToken<List<TeacherBean>>() {
                }.getType()
        );
    }

    public Observable<List<AppBean>> fetchApps() {
        ReqParamsMerge merge = new ReqParamsMerge()
                .addParam("platform", "2")
                .setAppType(AppParamsType.APP_TEACHER)
                .setNeedAppId(true)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true);
        return BaseApi.getInstance().tagMapTypePlain2(
                "/v5/app/educommon/apps/org",
                merge.buildParams(),
                new TypeToken<List<AppBean>>() {
                }.getType()
        );
    }

    /**
     * Sends the given domain name with userType fixed at "1"; the reply is parsed as a
     * TeacherBean2, not a TeacherBean.
     */
    public Observable<TeacherBean2> changeDomain(String domainName){
        ReqParamsMerge merge = new ReqParamsMerge()
                .addParam("domainName", domainName)
                .addParam("userType","1")
                .setAppType(AppParamsType.APP_TEACHER)
                .setNeedAppId(true)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true);
        return BaseApi.getInstance().tagMapTypePlain2(
                "/v5/app/educommon/changeId",
                merge.buildParams(),
                new TypeToken<TeacherBean2>() {
                }.getType()
        );
    }

    /**
     * Unlike the other calls, this one uses tagMapTypePlain7, sets the request path on the merge,
     * forces HTTPS and calls resolveMethod(false). It matches EducationAuthModelG.fetchAuth.
     */
    public Observable<EduAuthBeanB> fetchAuth(){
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
