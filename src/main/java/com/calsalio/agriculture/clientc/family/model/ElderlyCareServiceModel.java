/*
 * Fetches the aged population list and the guardian-switch menus as RxJava Observables built
 * through BaseApi and ReqParamsMerge. TypeTokens keep the generic list types so the responses can
 * be parsed.
 */
package com.calsalio.agriculture.clientc.family.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.MenuBean;
import com.calsalio.agriculture.bean.oldage.OldManBean;
import com.calsalio.agriculture.utils.TypeUtil;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.AppParamsType;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;

import rx.Observable;

public class ElderlyCareServiceModel {

    /**
     * Sends the same path and parameters as MyFamilyModel.getOldManList, including version "2.0".
     * Unlike getSwitchGuardianMenus, it sets no app type.
     */
    public Observable<List<OldManBean>> getAgedPopulation() {
        String path = "/v5/app/digital/population/aged";
        return BaseApi.getInstance()
                .tagMapTypePlain2(
                        path,
                        new ReqParamsMerge()
                                .addParam("version", "2.0")
                                .setNeedAppId(true)
                                .setNeedAccessToken(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        new TypeToken<List<OldManBean>>() {
                        }.getType());

    }

    /**
     * Uses a different BaseApi call, tagMapTypePlain9, and the APP_YANG_LAO_C app type. typeId is
     * read from TypeUtil at call time and converted to text by concatenation, while idCard is
     * passed through unchanged.
     */
    public Observable<List<MenuBean>> getSwitchGuardianMenus(String idCard) {
        String path = "/v12/app/nursing/userClient/number/country/switchGuardian";
        return BaseApi.getInstance()
                .tagMapTypePlain9(
                        path,
                        new ReqParamsMerge()
                                .addParam("idCard", idCard)
                                .addParam("typeId", TypeUtil.getTypeId() + "")
                                .setAppType(AppParamsType.APP_YANG_LAO_C)
                                .setNeedAppId(true)
                                .setNeedAccessToken(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        new TypeToken<List<MenuBean>>() {
                        }.getType());

    }
}
