/*
 * Builds the two emergency-call requests of the nursing user client: one saves a phone number and
 * one reads the stored number back. Each is returned as an Observable from BaseApi, with the
 * nursing app type and the appId, access-token and timestamp flags set.
 */
package com.calsalio.agriculture.clientc.user.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.clientc.user.bean.EmergencyCallBean;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.AppParamsType;
import com.calsalio.http.params.ReqParamsMerge;

import rx.Observable;

public class UserCenterModel {
    /**
     * Sends phone as the emergencyCallPhone parameter; the reply is typed as Void, so no data
     * value is expected back, only success or failure.
     */
    public Observable<Void> addEmergencyCall(String phone) {
        return BaseApi
                .getInstance()
                .tagMapTypePlain9(
                        "/v12/app/nursing/userClient/emergencyCall/add",
                        new ReqParamsMerge().addParam("emergencyCallPhone", phone)
                                .setAppType(AppParamsType.APP_YANG_LAO_C)
                                .setNeedAppId(true)
                                .setNeedAccessToken(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        new TypeToken<Void>() {
                        }.getType());
    }

    /**
     * Sends no parameters beyond the flags; the reply is mapped to a single EmergencyCallBean by
     * its class rather than through a TypeToken.
     */
    public Observable<EmergencyCallBean> getEmergencyCall() {
        return BaseApi
                .getInstance()
                .tagMapClassPlain8(
                        "/v12/app/nursing/userClient/emergencyCall/get",
                        new ReqParamsMerge().setAppType(AppParamsType.APP_YANG_LAO_C)
                                .setNeedAppId(true)
                                .setNeedAccessToken(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        EmergencyCallBean.class);
    }
}
