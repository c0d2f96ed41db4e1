/*
 * Fetches the current user's family members from the population service as an Rx Observable,
 * sending version and appId parameters with the access-token and timestamp flags set, and parsing
 * the reply as a list of FarmilyBean.
 */
package com.calsalio.agriculture.clientc.user.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.clientc.user.bean.FarmilyBean;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;

import rx.Observable;

public class FarmilyUserModel {
    public Observable<List<FarmilyBean>> getFamilyMembers(){
        // The same path is given both as the request URL and to setRequestPath, and the anonymous
        // TypeToken keeps the generic List<FarmilyBean> type available at runtime for Gson.
        return BaseApi
                .getInstance()
                .tagMapTypePlain2(
                        "/v5/app/digital/population/familyMember",
                        new ReqParamsMerge().addParam("version", "2.0")
                                .addParam("appId", "YOUR_APP_ID")
                                .setRequestPath("/v5/app/digital/population/familyMember")
                                .setNeedAccessToken(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        new TypeToken<List<FarmilyBean>>() {
                        }.getType()
                );
    }
}
