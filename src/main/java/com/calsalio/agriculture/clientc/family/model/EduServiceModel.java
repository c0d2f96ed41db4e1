/*
 * Builds requests for student identities, organisation apps and an identity change, each returned
 * as an RxJava Observable from the shared BaseApi instance. Every method assembles its parameters
 * with ReqParamsMerge, asking for access token, app id, timestamp and the campus app type, and
 * then names the result type so the response is parsed into beans.
 */
package com.calsalio.agriculture.clientc.family.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.AppBean;
import com.calsalio.agriculture.bean.edu.BabyBean;
import com.calsalio.agriculture.clientc.family.bean.OrgParentBean;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.AppParamsType;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;

import rx.Observable;

public class EduServiceModel {

    /**
     * Sends showMsgCount as the fixed string "0". The anonymous TypeToken subclass keeps the full
     * List<BabyBean> type, which a plain List.class would lose to erasure, so Gson can build
     * BabyBean elements.
     */
    public Observable<List<BabyBean>> getStudentIdentities() {
        String path = "/v5/app/educommon/student/identitys";
        return BaseApi.getInstance()
                .tagMapTypePlain2(
                        path,
                        new ReqParamsMerge()
                                .setAppType(AppParamsType.APP_CAMPUS)
                                .setNeedAccessToken(true)
                                .setNeedAppId(true)
                                .addParam("showMsgCount","0")
                                .setNeedTimestamp(true)
                                .buildParams(),
                        new TypeToken<List<BabyBean>>() {
                        }.getType());

    }

    /**
     * Follows the same pattern as getStudentIdentities, but sends a fixed platform value of "2"
     * and parses AppBean elements.
     */
    public Observable<List<AppBean>> getOrgApps() {
        String path = "/v5/app/educommon/apps/org";
        return BaseApi.getInstance()
                .tagMapTypePlain2(
                        path,
                        new ReqParamsMerge()
                                .addParam("platform","2")
                                .setNeedAppId(true)
                                .setAppType(AppParamsType.APP_CAMPUS)
                                .setNeedAccessToken(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        new TypeToken<List<AppBean>>() {
                        }.getType());

    }

    /**
     * The result is a single object, so this method uses the class-based tagMapClassPlain instead
     * of a TypeToken. userType is turned into text by string concatenation, so 3 becomes "3";
     * domainName and studentId go in as given.
     */
    public Observable<OrgParentBean> changeIdentity(String domainName, int userType, String studentId) {
        String path = "/v5/app/educommon/changeId";
        return BaseApi.getInstance()
                .tagMapClassPlain(
                        path,
                        new ReqParamsMerge()
                                .addParam("domainName", domainName)
                                .addParam("userType", userType + "")
                                .addParam("studentId", studentId)
                                .setAppType(AppParamsType.APP_CAMPUS)
                                .setNeedAccessToken(true)
                                .setNeedAppId(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        OrgParentBean.class);

    }
}
