/*
 * Fetches one page of the current organisation's farmlands, building a parameter map and parsing
 * the reply as a PagerListBean of FarmlandManageBean.
 */
package com.calsalio.agriculture.clientg.farmland.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.farmland.FarmlandManageBean;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.http.params.ReqParamsMerge;

import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FarmlandsModelG {
    public Observable<PagerListBean<FarmlandManageBean>> getFarmlands(int pageIndex, int pageRows) {
        // Sent as an explicit timestamp parameter in addition to the setNeedTimestamp flag below.
        long timestamp = System.currentTimeMillis();
        Type type = new TypeToken<PagerListBean<FarmlandManageBean>>() {
        }.getType();

        Map<String, String> requestMap = new ReqParamsMerge()
            .addParam("timestamp", String.valueOf(timestamp))
            .addParam("pageRows", String.valueOf(pageRows))
            .addParam("pageIndex", String.valueOf(pageIndex))
            .addParam("appId", AppConstant.APPID)
            .setRequestPath("/v5/app/digital/api/farmland/getMechanismFarmlands")
            .setUseHttps(true)
            .resolveMethod(false)
            .setNeedAccessToken(true)
            .setNeedTimestamp(true)
            .buildParams();
        // The map step only casts the parsed object to the declared generic type, and the last
        // observeOn delivers results to subscribers on the Android main thread.
        return BaseApi.getInstance().tagMapTypePlain2("/v5/app/digital/api/farmland/getMechanismFarmlands", requestMap,
            type).map(pagerListBeanBaseAppResponse -> (PagerListBean<FarmlandManageBean>) pagerListBeanBaseAppResponse)
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

}
