/*
 * Fetches the detail of one grow-cycle identification result by its id and reports it through a
 * RequestCallback. The request is built with ReqParamsMerge and sent through BaseApi. The reply is
 * cast to GrowCycleDetailBean, passed through the caller's transformer, and then routed to
 * onSuccess or onError.
 */
package com.calsalio.identify.mvp.model;

import com.tortanex.core.callback.RequestCallback;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;
import com.calsalio.identify.bean.GrowCycleDetailBean;
import com.calsalio.identify.mvp.contract.GrowCycleDetailContact;
import com.calsalio.log.Logc;

import rx.Observable;

public class GrowCycleDetailModel implements GrowCycleDetailContact.GrowCycleDetailModel2 {

    private static final String TAG = "GrowCycleDetailModel";


    @Override
    public void loadDetail(int discernResultId, Observable.Transformer<GrowCycleDetailBean, GrowCycleDetailBean> transformer, final RequestCallback<GrowCycleDetailBean> callback) {
        // onStart fires synchronously on the calling thread before any request work begins.
        callback.onStart();
        // discernResultId goes out as a string parameter. The same path string is passed both to
        // the call and as the request path, so both copies must change together.
        BaseApi.getInstance().tagMapTypePlain8("/v4/app/agriculture//discern/result/getDetail", (java.util.Map<String, String>) new ReqParamsMerge()
                .addParam("appId", AppConstant.APPID)
                .addParam("discernResultId", String.valueOf(discernResultId))
                .setRequestPath("/v4/app/agriculture//discern/result/getDetail")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(), new TypeToken<GrowCycleDetailBean>() {
        }.getType())
                .map(growCycleDetailBean -> (GrowCycleDetailBean) growCycleDetailBean)
                .compose(transformer)
                .subscribe(resultBean -> {
                            Logc.info(TAG, "request grow cycle success");
                            callback.onSuccess(resultBean);
                        },
                        throwable -> {
                            // Failures are logged and forwarded unchanged. No scheduler is set in
                            // this chain, so the thread these callbacks run on is decided by the
                            // transformer.
                            Logc.error(TAG, Logc.formatThrowable(throwable, ""));
                            callback.onError(throwable);
                        }
                );
    }
}
