/*
 * Fetches the AuthorityBean list for a given login type as an rx Observable, through one request
 * that carries the app id, access token, timestamp and request path.
 */
package com.calsalio.agriculture.clientc.home.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.edu.AuthorityBean;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;

import rx.Observable;

public class HomeModel {

    public Observable<List<AuthorityBean>> getAuthorityList(String loginType) {

        // The endpoint path is passed twice, as the call target and again through setRequestPath
        // on the parameters, and the TypeToken supplies List<AuthorityBean> as the result type.
        return BaseApi.getInstance().tagMapTypePlain2("/v5/app/digital/mechanismApp/getList", new ReqParamsMerge()
                .addParam("loginType", loginType)
                .setNeedAppId(true)
                .setNeedAccessToken(true)
                .setRequestPath("/v5/app/digital/mechanismApp/getList")
                .setNeedTimestamp(true)
                .buildParams(), new TypeToken<List<AuthorityBean>>() {
        }.getType());
    }
}
