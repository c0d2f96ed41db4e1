/*
 * Wraps the insect-lamp device endpoints behind the PlantLightModel2 contract. Each method builds
 * a ReqParamsMerge parameter set around the device imei and hands it to the BaseApi singleton. It
 * then either returns the resulting Observable for the caller to subscribe, or subscribes itself
 * and reports through a RequestCallback. Callback methods call onStart first, route the single
 * reply to onSuccess, and print any error before passing it to onError. Where a Transformer is
 * passed, it sits between the request and the subscriber, so the caller controls threading and
 * lifecycle there. fetchSimulation chains the status reply into the SIM lookup through its ICCID.
 */
package com.ixdaro.device.model;

import android.text.TextUtils;

import com.ixdaro.device.bean.PlantLightConfigDataBean;
import com.ixdaro.device.bean.PlantLightConfigReadCommandBean;
import com.ixdaro.device.bean.PlantLightRunDataBean;
import com.ixdaro.device.bean.PlantLightSimBean;
import com.ixdaro.device.bean.PlantLightStatusDataBean;
import com.ixdaro.device.contract.PlantLightContract;
import com.tortanex.core.callback.RequestCallback;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Holds no fields, so instances share no state between calls and every method builds its own
 * parameters from scratch.
 */
public class PlantLightModel implements PlantLightContract.PlantLightModel2 {


    @Override
    public Observable<PlantLightStatusDataBean> fetchStatus(String imei) {
        // The endpoint string is given twice, as the BaseApi tag and through setRequestPath, so
        // changing a path means editing both; the same app id, access token and timestamp flags
        // are set on every status, run and config request in this class.
        Observable<PlantLightStatusDataBean> observable = BaseApi.getInstance().tagMapClassPlain(
                "/v4/app/agriculture/insectlamp/getLatestStatusData",
                new ReqParamsMerge()
                        .addParam("imei", imei)
                        .setNeedAppId(true)
                        .setRequestPath("/v4/app/agriculture/insectlamp/getLatestStatusData")
                        .setUseHttps(true)
                        .resolveMethod(false)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams()
                , PlantLightStatusDataBean.class);
        // The Observable is returned without subscribing, so the caller attaches the subscriber
        // and any schedulers.
        return observable;

    }

    @Override
    public void fetchRunData(String imei,
                             String baselandId,
                             String baselandBlockId,
                             String cropId,
                             @NotNull Observable.Transformer<PlantLightRunDataBean, PlantLightRunDataBean> transformer,
                             @NotNull final RequestCallback<PlantLightRunDataBean> callback) {
        // onStart fires synchronously on the calling thread before parameters are built, so a
        // loading state begins even if the request fails at once.
        callback.onStart();
        final ReqParamsMerge builder = new ReqParamsMerge()
                .addParam("imei", imei);
        // TextUtils.isEmpty is true for null and for a zero-length string, so such filters are
        // left out of the request rather than sent blank; for example baselandId "" with cropId
        // "7" sends only imei and cropId.
        if (!TextUtils.isEmpty(baselandId)) {
            builder.addParam("baselandId", baselandId);
        }
        if (!TextUtils.isEmpty(baselandBlockId)) {
            builder.addParam("baselandBlockId", baselandBlockId);
        }
        if (!TextUtils.isEmpty(cropId)) {
            builder.addParam("cropId", cropId);
        }
        // The transformer is composed before subscribe, so any schedulers or lifecycle binding it
        // adds also decide the thread on which the callback methods below run.
        BaseApi.getInstance().tagMapClassPlain("/v4/app/agriculture/insectlamp/getLatestRunData", builder.setNeedAppId(true).setRequestPath("/v4/app/agriculture/insectlamp/getLatestRunData").setUseHttps(true).resolveMethod(false).setNeedAccessToken(true).setNeedTimestamp(true).buildParams()
                , PlantLightRunDataBean.class)
                .compose(transformer)
                .subscribe(new Action1<PlantLightRunDataBean>() {
                    @Override
                    public void call(PlantLightRunDataBean plantLightRunDataBean) {
                        callback.onSuccess(plantLightRunDataBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The Throwable is printed and then passed on unchanged, so callers can
                        // still check its original type, such as ApiException.
                        throwable.printStackTrace();
                        callback.onError(throwable);
                    }
                });
    }

    //获取最新运行数据
    @Override
    public void fetchLatestRunData(String imei
            , @NotNull final RequestCallback<PlantLightRunDataBean> callback) {
        // Same endpoint as fetchRunData, but only imei is sent and no Transformer is composed, so
        // the callback runs on whatever thread the BaseApi Observable emits on.
        callback.onStart();
        ReqParamsMerge builder = new ReqParamsMerge()
                .addParam("imei", imei);


        BaseApi.getInstance().tagMapClassPlain("/v4/app/agriculture/insectlamp/getLatestRunData", builder.setNeedAppId(true).setRequestPath("/v4/app/agriculture/insectlamp/getLatestRunData").setUseHttps(true).resolveMethod(false).setNeedAccessToken(true).setNeedTimestamp(true).buildParams()
                , PlantLightRunDataBean.class)
                .subscribe(new Action1<PlantLightRunDataBean>() {
                    @Override
                    public void call(PlantLightRunDataBean plantLightRunDataBean) {
                        callback.onSuccess(plantLightRunDataBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        callback.onError(throwable);
                    }
                });


    }

    @Override
    public void fetchRunDataList(@NotNull String imei,
                                 @NotNull String startDate,
                                 @NotNull String endDate,
                                 String baselandId,
                                 String baselandBlockId,
                                 String cropId,
                                 @NotNull Observable.Transformer<List<PlantLightRunDataBean>, List<PlantLightRunDataBean>> transformer,
                                 @NotNull final RequestCallback<List<PlantLightRunDataBean>> callback) {
        callback.onStart();
        // startDate and endDate are always sent as given, with no checks here; only the baseland,
        // block and crop filters below are optional and follow the same empty-string rule as
        // fetchRunData.
        final ReqParamsMerge builder = new ReqParamsMerge()
                .addParam("imei", imei)
                .addParam("startDate", startDate)
                .addParam("endDate", endDate);
        if (!TextUtils.isEmpty(baselandId)) {
            builder.addParam("baselandId", baselandId);
        }
        if (!TextUtils.isEmpty(baselandBlockId)) {
            builder.addParam("baselandBlockId", baselandBlockId);
        }
        if (!TextUtils.isEmpty(cropId)) {
            builder.addParam("cropId", cropId);
        }
        // tagMapTypePlain2 takes a reflective Type from an anonymous TypeToken subclass, which
        // keeps the List element type that a plain Class object would lose; its Observable emits
        // Object, hence the map that follows.
        BaseApi.getInstance().tagMapTypePlain2("/v4/app/agriculture/insectlamp/getRunDataList", builder.setNeedAppId(true).setRequestPath("/v4/app/agriculture/insectlamp/getRunDataList").setUseHttps(true).resolveMethod(false).setNeedAccessToken(true).setNeedTimestamp(true).buildParams()
                ,new TypeToken<List<PlantLightRunDataBean>>(){}.getType())
                .map(new Func1<Object, List<PlantLightRunDataBean>>() {
                    @Override
                    public List<PlantLightRunDataBean> call(Object o) {
                        // The cast checks only that the value is a List; because of erasure the
                        // elements are not checked here, so a mismatched element would surface
                        // only when the list is later read as PlantLightRunDataBean.
                        return (List<PlantLightRunDataBean>) o;
                    }
                })
                .compose(transformer)
                .subscribe(new Action1<List<PlantLightRunDataBean>>() {
                    @Override
                    public void call(List<PlantLightRunDataBean> plantLightRunDataBeen) {
                        callback.onSuccess(plantLightRunDataBeen);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        callback.onError(throwable);
                    }
                });
    }

    // Looks up the device status first to get its ICCID, then queries the SIM card info
    @Override
    public void fetchSimulation(@NotNull String imei
            , @NotNull Observable.Transformer<PlantLightSimBean, PlantLightSimBean> transformer
            , @NotNull final RequestCallback<PlantLightSimBean> callback) {
        callback.onStart();
        // flatMap sends the SIM query only after the status reply arrives, taking the ICCID from
        // it; the transformer wraps both requests, and an error from either ends the chain and
        // reaches onError.
        fetchStatus(imei).flatMap(new Func1<PlantLightStatusDataBean, Observable<PlantLightSimBean>>() {
            @Override
            public Observable<PlantLightSimBean> call(PlantLightStatusDataBean plantLightStatusDataBean) {
                return querySimByIccid(plantLightStatusDataBean.getIccid());
            }
        }).compose(transformer)
                .subscribe(new Action1<PlantLightSimBean>() {
                    @Override
                    public void call(PlantLightSimBean plantLightSimBean) {
                        callback.onSuccess(plantLightSimBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        callback.onError(throwable);
                    }
                });
    }

    @Override
    public void fetchConfig(String imei, @NotNull Observable.Transformer<PlantLightConfigDataBean, PlantLightConfigDataBean> transformer, @NotNull final RequestCallback<PlantLightConfigDataBean> callback) {
        callback.onStart();
        ReqParamsMerge builder = new ReqParamsMerge()
                .addParam("imei", imei);


        // Sends the same config request as fetchConfigObservable and requestConfig, but this one
        // alone runs it through the caller's transformer before reporting to the callback.
        BaseApi.getInstance().tagMapClassPlain("/v4/app/agriculture/insectlamp/getLatestConfData", builder.setNeedAppId(true).setRequestPath("/v4/app/agriculture/insectlamp/getLatestConfData").setUseHttps(true).resolveMethod(false).setNeedAccessToken(true).setNeedTimestamp(true).buildParams()
                , PlantLightConfigDataBean.class)
                .compose(transformer)
                .subscribe(new Action1<PlantLightConfigDataBean>() {
                    @Override
                    public void call(PlantLightConfigDataBean plantLightSimBean) {
                        callback.onSuccess(plantLightSimBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        callback.onError(throwable);
                    }
                });
    }

    @Override
    public void sendCommand(String uid, String imei, String kind, @NotNull final RequestCallback<String> callback) {
        callback.onStart();
        ReqParamsMerge builder = new ReqParamsMerge()
                .addParam("uid", uid)
                .addParam("imei", imei)
                .addParam("kind", kind);


        // Unlike the data requests, uid, imei and kind go to /cbd_mqtt_read through
        // tagMapClassCached2, with the app id, access token and timestamp flags all turned off.
        BaseApi.getInstance().tagMapClassCached2("/cbd_mqtt_read", builder.setNeedAppId(false).setRequestPath("/cbd_mqtt_read").setUseHttps(true).resolveMethod(false).setNeedAccessToken(false).setNeedTimestamp(false).buildParams()
                , PlantLightConfigReadCommandBean.class)
                .subscribe(new Action1<PlantLightConfigReadCommandBean>() {
                    @Override
                    public void call(PlantLightConfigReadCommandBean commandBean) {
                        // A delivered reply is not enough for success: only code 200 calls
                        // onSuccess with the type field. Any other code, say 500, becomes an
                        // ApiException built from 500 and that type, sent through the same onError
                        // as transport errors.
                        if (commandBean.getCode() == 200) {
                            callback.onSuccess(commandBean.getType());
                        } else {
                            callback.onError(new ApiException(commandBean.getCode(), commandBean.getType()));
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        callback.onError(throwable);
                    }
                });
    }

    /**
     * Returns the config request unsubscribed, so a caller can combine it with other streams, such
     * as the run data Observable below, before subscribing.
     */
    @Override
    public Observable<PlantLightConfigDataBean> fetchConfigObservable(String imei) {
        Observable<PlantLightConfigDataBean> observable = BaseApi.getInstance().tagMapClassPlain(
                "/v4/app/agriculture/insectlamp/getLatestConfData",
                new ReqParamsMerge()
                        .addParam("imei", imei)
                        .setNeedAppId(true)
                        .setRequestPath("/v4/app/agriculture/insectlamp/getLatestConfData")
                        .setUseHttps(true)
                        .resolveMethod(false)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(),
                PlantLightConfigDataBean.class);
        return observable;
    }

    /**
     * Unsubscribed form of the imei-only run data request; unlike fetchRunData, it can carry no
     * baseland, block or crop filters.
     */
    @Override
    public Observable<PlantLightRunDataBean> fetchRunDataObservable(String imei) {
        Observable<PlantLightRunDataBean> observable = BaseApi.getInstance().tagMapClassPlain(
                "/v4/app/agriculture/insectlamp/getLatestRunData",
                new ReqParamsMerge()
                        .addParam("imei", imei)
                        .setNeedAppId(true)
                        .setRequestPath("/v4/app/agriculture/insectlamp/getLatestRunData")
                        .setUseHttps(true)
                        .resolveMethod(false)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(),
                PlantLightRunDataBean.class);
        return observable;
    }

    /**
     * Same config request as fetchConfig, with no transformer composed, so scheduling is left to
     * BaseApi's Observable.
     */
    @Override
    public void requestConfig(String imei,  @NotNull final RequestCallback<PlantLightConfigDataBean> callback) {
        callback.onStart();
        ReqParamsMerge builder = new ReqParamsMerge()
                .addParam("imei", imei);


        BaseApi.getInstance().tagMapClassPlain("/v4/app/agriculture/insectlamp/getLatestConfData", builder.setNeedAppId(true).setRequestPath("/v4/app/agriculture/insectlamp/getLatestConfData").setUseHttps(true).resolveMethod(false).setNeedAccessToken(true).setNeedTimestamp(true).buildParams()
                , PlantLightConfigDataBean.class)
                .subscribe(new Action1<PlantLightConfigDataBean>() {
                    @Override
                    public void call(PlantLightConfigDataBean plantLightSimBean) {
                        callback.onSuccess(plantLightSimBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        callback.onError(throwable);
                    }
                });
    }

    /**
     * Callback form of fetchStatus with no transformer; fetchStatusData below is the variant that
     * composes one.
     */
    @Override
    public void requestStatus(String imei, @NotNull final RequestCallback<PlantLightStatusDataBean> callback) {
        callback.onStart();
        ReqParamsMerge builder = new ReqParamsMerge()
                .addParam("imei", imei);


        BaseApi.getInstance().tagMapClassPlain("/v4/app/agriculture/insectlamp/getLatestStatusData", builder.setNeedAppId(true).setRequestPath("/v4/app/agriculture/insectlamp/getLatestStatusData").setUseHttps(true).resolveMethod(false).setNeedAccessToken(true).setNeedTimestamp(true).buildParams()
                , PlantLightStatusDataBean.class)
                .subscribe(new Action1<PlantLightStatusDataBean>() {
                    @Override
                    public void call(PlantLightStatusDataBean statusDataBean) {
                        callback.onSuccess(statusDataBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        callback.onError(throwable);
                    }
                });
    }

    /**
     * Matches requestStatus except that the caller's transformer is applied before the callback is
     * reached.
     */
    @Override
    public void fetchStatusData(String imei, @NotNull Observable.Transformer<PlantLightStatusDataBean, PlantLightStatusDataBean> transformer, @NotNull final RequestCallback<PlantLightStatusDataBean> callback) {
        callback.onStart();
        ReqParamsMerge builder = new ReqParamsMerge()
                .addParam("imei", imei);
        BaseApi.getInstance().tagMapClassPlain("/v4/app/agriculture/insectlamp/getLatestStatusData", builder.setNeedAppId(true).setRequestPath("/v4/app/agriculture/insectlamp/getLatestStatusData").setUseHttps(true).resolveMethod(false).setNeedAccessToken(true).setNeedTimestamp(true).buildParams()
                , PlantLightStatusDataBean.class)
                .compose(transformer)
                .subscribe(new Action1<PlantLightStatusDataBean>() {
                    @Override
                    public void call(PlantLightStatusDataBean statusDataBean) {
                        callback.onSuccess(statusDataBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        callback.onError(throwable);
                    }
                });
    }

    @Override
    public void fetchSimulationData(String imei, @NotNull Observable.Transformer<PlantLightSimBean, PlantLightSimBean> transformer, @NotNull final RequestCallback<PlantLightSimBean> callback) {
        callback.onStart();
        // The value received as imei is sent directly as the iccid parameter of the SIM lookup,
        // with no status request first, unlike fetchSimulation.
        querySimByIccid(imei).compose(transformer)
                .subscribe(new Action1<PlantLightSimBean>() {
                    @Override
                    public void call(PlantLightSimBean plantLightSimBean) {
                        callback.onSuccess(plantLightSimBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        callback.onError(throwable);
                    }
                });
    }

    /**
     * Both SIM paths end here; the /single_sim request carries only the iccid parameter and goes
     * through tagMapClassPlain2 with the app id, access token and timestamp flags off, returned
     * unsubscribed for the caller to chain.
     */
    private Observable<PlantLightSimBean> querySimByIccid(String iccid) {
        Observable<PlantLightSimBean> observable = BaseApi.getInstance().tagMapClassPlain2(
                "/single_sim",
                new ReqParamsMerge()
                        .addParam("iccid", iccid)
                        .setNeedAppId(false)
                        .setRequestPath("/single_sim")
                        .setUseHttps(true)
                        .resolveMethod(false)
                        .setNeedAccessToken(false)
                        .setNeedTimestamp(false)
                        .buildParams(),
                PlantLightSimBean.class);
        return observable;
    }

}
