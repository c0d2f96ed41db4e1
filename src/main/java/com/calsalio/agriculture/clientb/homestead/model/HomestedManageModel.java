/*
 * Builds a single paged query for household homesteads and returns it as an RxJava Observable. The
 * request goes over HTTPS with an access token and timestamp. The response is parsed through a
 * Gson TypeToken into a page of HomestedManageBean.
 */
package com.calsalio.agriculture.clientb.homestead.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.homestead.HomestedManageBean;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.http.params.ReqParamsMerge;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomestedManageModel {

    /**
     * pageIndex and pageRows are sent unchanged as decimal strings, with no range check here, so
     * the caller decides how pages are numbered.
     */
    public Observable<PagerListBean<HomestedManageBean>> queryHomesteadPage(int appType, int pageIndex, int pageRows) {
        String deviceParam = "/v5/app/digital/village/homestead/page/household";
        String method = deviceParam;
        // Captured once each time this method runs, and sent as the "timestamp" parameter.
        long timestamp = System.currentTimeMillis();
        // The emitted object is cast to the page type the TypeToken describes. The later observeOn
        // is the one that governs delivery, so subscribers receive results on the Android main
        // thread.
        return BaseApi.getInstance().tagMapTypePlain2(method
                , new ReqParamsMerge().addParam("timestamp", String.valueOf(timestamp))
                        .addParam("appType", String.valueOf(appType))
                        .addParam("appId", AppConstant.APPID)
                        .addParam("pageIndex", String.valueOf(pageIndex))
                        .addParam("pageRows", String.valueOf(pageRows))
                        .addParam("version", "2.0")
                        .setRequestPath(deviceParam)
                        .setUseHttps(true)
                        .resolveMethod(false)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(),
                new TypeToken<PagerListBean<HomestedManageBean>>() {
                }.getType())
                .map(o -> (PagerListBean<HomestedManageBean>) o)
                .observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
