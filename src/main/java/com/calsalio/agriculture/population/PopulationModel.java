/*
 * Requests the current user's household record from the server over HTTPS, with the access token
 * and a timestamp attached. It returns the result as an Observable of PopulationBean, parsed
 * through a type token.
 */
package com.calsalio.agriculture.population;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;

import java.lang.reflect.Type;

import rx.Observable;

public class PopulationModel {

  public Observable<PopulationBean> fetchCurrent() {
    Type type = new TypeToken<PopulationBean>() {
    }.getType();
    // The same path is given both as the first argument and to setRequestPath.
    return BaseApi.getInstance().tagMapTypePlain2("/v5/app/digital/population/current",
        new ReqParamsMerge()
            .addParam("version", "2.0")
            .addParam("appId", AppConstant.APPID)
            .setRequestPath("/v5/app/digital/population/current")
            .setUseHttps(true)
            .resolveMethod(false)
            .setNeedAccessToken(true)
            .setNeedTimestamp(true)
            .buildParams(), type);
  }
}
