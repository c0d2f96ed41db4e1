/*
 * Builds the signed, token-authenticated HTTPS request for one page of household homestead records
 * and returns it as an Observable of a typed page bean. Paging comes from the caller's pageIndex
 * and pageRows, and a fresh timestamp is taken on each call.
 */
package com.calsalio.agriculture.clientg.homestead.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.homestead.HomestedManageBean;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.http.params.ReqParamsMerge;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomestedManageModelG {

    /**
     * Each call reads the clock again, so a resubscribed Observable reuses the timestamp from when
     * this method ran, not from when it is subscribed.
     */
    public Observable<PagerListBean<HomestedManageBean>> fetchHomesteadPage(int appType, int pageIndex, int pageRows) {
        long timestamp = System.currentTimeMillis();
        return BaseApi.getInstance().tagMapTypePlain2("/v5/app/digital/village/homestead/page/household"
                , new ReqParamsMerge()
                        .addParam("timestamp", String.valueOf(timestamp))
                        .addParam("appType", String.valueOf(appType))
                        .addParam("appId", AppConstant.APPID)
                        .addParam("pageIndex", String.valueOf(pageIndex))
                        .addParam("pageRows", String.valueOf(pageRows))
                        .addParam("version", "2.0")
                        .setRequestPath("/v5/app/digital/village/homestead/page/household")
                        .setUseHttps(true)
                        .resolveMethod(false)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(),
                new TypeToken<PagerListBean<HomestedManageBean>>() {
                }.getType())
                .map(response -> (PagerListBean<HomestedManageBean>) response)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
