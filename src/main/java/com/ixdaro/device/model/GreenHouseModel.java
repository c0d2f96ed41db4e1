/*
 * Fetches the latest run data for one greenhouse device, identified by its IMEI, and hands it to
 * the caller's callback. getRunData calls onStart, builds the signed HTTPS parameters, and asks
 * BaseApi for a result typed through GreenHouseRunDataBean.class. Because the result already has
 * that type, the caller's transformer is composed directly with no cast step.
 */
package com.ixdaro.device.model;

import com.ixdaro.device.bean.GreenHouseRunDataBean;
import com.ixdaro.device.contract.GreenhouseContract;
import com.tortanex.core.callback.RequestCallback;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;

public class GreenHouseModel implements GreenhouseContract.GreenhouseModel {

    @Override
    public void getRunData(String imei, @NotNull Observable.Transformer<GreenHouseRunDataBean, GreenHouseRunDataBean> transformer, @NotNull final RequestCallback<GreenHouseRunDataBean> callback) {
        callback.onStart();

        BaseApi.getInstance().<GreenHouseRunDataBean>tagMapClassPlain("/v4/app/agriculture/greenhouse/getLatestRunData", new ReqParamsMerge()
                .addParam("imei", imei)
                .setNeedAppId(true)
                .setRequestPath("/v4/app/agriculture/greenhouse/getLatestRunData")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(), GreenHouseRunDataBean.class)
                .compose(transformer)
                .subscribe(new Action1<GreenHouseRunDataBean>() {
                    // The bean is passed on exactly as emitted after the transformer. Failures
                    // print their stack trace before going to onError.
                    @Override
                    public void call(GreenHouseRunDataBean object) {
                        callback.onSuccess(object);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        callback.onError(throwable);
                    }
                });
    }
}
