/*
 * Fetches one page of farmland entries from the server as an RxJava Observable. The result is
 * typed as a paged list and delivered on the Android main thread.
 */
package com.calsalio.agriculture.clientb.farmland.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.farmland.FarmlandManageBean;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.http.params.ReqParamsMerge;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 地块管理
 */
public class FarmlandsModel {

    /**
     * 获取地块列表
     */
    public Observable<PagerListBean<FarmlandManageBean>> loadFarmlandPage(int pageIndex, int pageRows) {
        // The millisecond timestamp is sent as a plain request parameter, while setNeedTimestamp
        // separately asks the builder to add its own timestamp.
        long currentTimeMillis = System.currentTimeMillis();
        String url = "/v5/app/digital/api/farmland/getMechanismFarmlands";

        // The response is parsed using the TypeToken for PagerListBean, and the map step then
        // casts the result to that type for callers. pageIndex and pageRows are sent as strings.
        return BaseApi.getInstance().tagMapTypePlain2(url, new ReqParamsMerge().addParam("timestamp", String.valueOf(currentTimeMillis))
                .addParam("pageRows", String.valueOf(pageRows))
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("appId", AppConstant.APPID)
                .addParam("version", "2.0")
                .setRequestPath(url)
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(),
                new TypeToken<PagerListBean<FarmlandManageBean>>() {
                }.getType())
                .map(data -> (PagerListBean<FarmlandManageBean>) data)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
