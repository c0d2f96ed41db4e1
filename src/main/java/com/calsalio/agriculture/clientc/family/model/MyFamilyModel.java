/*
 * Supplies the two data sources a family list is built from: elders from the aged population
 * endpoint and students looked up by mobile number. Each is returned as an RxJava Observable and
 * parsed into a typed list.
 */
package com.calsalio.agriculture.clientc.family.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.oldage.OldManBean;
import com.calsalio.agriculture.clientc.family.bean.StudentBean;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;

import rx.Observable;

public class MyFamilyModel {

    /**
     * Matches ElderlyCareServiceModel.getAgedPopulation in both path and parameters.
     */
    public Observable<List<OldManBean>> getOldManList() {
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
     * Unlike the other requests here, the app id is added as an explicit appId parameter from
     * AppConstant rather than through setNeedAppId. The request path, HTTPS and
     * resolveMethod(false) are also set on the builder, and mobile is sent as given.
     */
    public Observable<List<StudentBean>> getStudentList(String mobile) {
        String path = "/v5/app/digital/campus/stuData";
        return BaseApi.getInstance()
                .tagMapTypePlain2(
                        path,
                        new ReqParamsMerge()
                                .addParam("appId", AppConstant.APPID)
                                .addParam("mobile", mobile)
                                .setRequestPath(path)
                                .setUseHttps(true)
                                .resolveMethod(false)
                                .setNeedAccessToken(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        new TypeToken<List<StudentBean>>() {
                        }.getType());

    }
}
