/*
 * Wraps one elderly care request that returns menu entries as an Observable; subscribing sends it.
 */
package com.calsalio.agriculture.clientb.family.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.MenuBean;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.AppParamsType;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;

import rx.Observable;

public class ElderlyCareServiceModelB {

    /**
     * Adds the elderly care app type, app id, access token and timestamp, and parses the body as a
     * list of MenuBean.
     */
    public Observable<List<MenuBean>> getHelpAgeMembers(String phone) {
        return BaseApi.getInstance().tagMapTypePlain2("/v12/app/nursing/userClient/number/country/isHelpAgeMember",
                new ReqParamsMerge().setAppType(AppParamsType.APP_YANG_LAO_B).setNeedAppId(true)
                        .setNeedAccessToken(true).setNeedTimestamp(true).buildParams(), new TypeToken<List<MenuBean>>() {
                }.getType());
    }

}
