/*
 * Requests one page of grow-cycle identification records for a crop type and hands the page to a
 * RequestCallback. The parameters are merged into a request flagged for an access token and a
 * timestamp. The reply is cast to a PagerListBean of GrowResultBean, run through the caller's
 * transformer, and then split into the success and error callbacks.
 */
package com.calsalio.identify.mvp.model;

import com.tortanex.core.callback.RequestCallback;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.http.params.ReqParamsMerge;
import com.calsalio.identify.bean.GrowResultBean;
import com.calsalio.identify.mvp.contract.GrowCycleContact;
import com.calsalio.log.Logc;

import rx.Observable;

public class GrowCycleIdentifyRecordModel implements GrowCycleContact.GrowCycleModel {

    private static final String TAG = "GrowCycleIdentifyRecordModel";


    /**
     * pageRows is forwarded as given, while cropType and pageIndex are converted with
     * String.valueOf. For example, cropType 3, pageIndex 1 and pageRows "20" send cropType=3,
     * pageIndex=1 and pageRows=20.
     */
    @Override
    public void loadGrowResults(final int cropType, final int pageIndex, final String pageRows, Observable.Transformer<PagerListBean<GrowResultBean>, PagerListBean<GrowResultBean>> transformer, final RequestCallback<PagerListBean<GrowResultBean>> callback) {

        callback.onStart();

        // No subscribeOn or observeOn is applied here, so threading is left entirely to the
        // transformer passed in.
        BaseApi.getInstance().tagMapTypePlain8("/v4/app/agriculture//discern/result/getList", (java.util.Map<String, String>) new ReqParamsMerge()
                .addParam("appId", AppConstant.APPID)
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageRows", pageRows)
                .addParam("cropType", String.valueOf(cropType))
                .setRequestPath("/v4/app/agriculture//discern/result/getList")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(), new TypeToken<PagerListBean<GrowResultBean>>() {
        }.getType())
                .map(pagerListBean -> (PagerListBean<GrowResultBean>) pagerListBean)
                .compose(transformer)
                .subscribe(pagerListBean -> {
                            Logc.info(TAG, "request grow cycle success");
                            callback.onSuccess(pagerListBean);
                        },
                        throwable -> {
                            // Errors from the request, the cast or the transformer are logged with
                            // a formatted trace and passed to onError unchanged.
                            Logc.error(TAG, Logc.formatThrowable(throwable, ""));
                            callback.onError(throwable);
                        }
                );
    }
}
