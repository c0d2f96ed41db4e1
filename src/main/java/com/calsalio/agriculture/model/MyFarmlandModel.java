/*
 * Builds the request for the current user's farmland detail and returns it as an Observable typed
 * by a TypeToken for MyFarmlandDetailBean.
 */
package com.calsalio.agriculture.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.farmland.MyFarmlandDetailBean;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;

import rx.Observable;

public class MyFarmlandModel {


    /**
     * 获取我的农田
     */
    public
    Observable<MyFarmlandDetailBean> fetchMyFarmland() {
        // No schedulers are applied, so the subscriber picks the threads. The call sends appId and
        // version "2.0", and the same path string is passed both to tagMapTypePlain2 and to
        // setRequestPath.
        return BaseApi.getInstance()
                .tagMapTypePlain2("/v5/app/digital/api/farmland/getMyFarmland",
                        new ReqParamsMerge().addParam(
                                "appId",
                                AppConstant.APPID)
                                .addParam("version", "2.0")
                                .setRequestPath(
                                        "/v5/app/digital/api/farmland/getMyFarmland")
                                .setUseHttps(true)
                                .resolveMethod(false)

                                .setNeedAccessToken(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        new TypeToken<MyFarmlandDetailBean>() {
                        }.getType()

                );
    }


}
