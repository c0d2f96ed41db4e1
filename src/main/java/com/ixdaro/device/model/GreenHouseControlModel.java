/*
 * Sends three greenhouse control requests: saving an automatic task, fetching a device's relay
 * list, and switching one relay. Each method first calls callback.onStart. It then builds its
 * parameters with ReqParamsMerge, flagged for app id, access token, timestamp and HTTPS, and
 * passes the endpoint path and a Gson type to BaseApi. The untyped result is cast, the caller's
 * scheduler transformer is applied, and the chain is subscribed. Results reach the caller only
 * through onSuccess, or through onError after the stack trace is printed. No state is kept on the
 * instance, so the methods can be called in any order.
 */
package com.ixdaro.device.model;

import com.ixdaro.device.bean.GreenHouseRelayBean;
import com.ixdaro.device.bean.GreenHouseTaskBean;
import com.ixdaro.device.contract.ManualControlContract;
import com.tortanex.core.callback.RequestCallback;
import com.google.gson.reflect.TypeToken;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class GreenHouseControlModel implements ManualControlContract.ManualControlModel {

    /**
     * Sends every task field from the form bean for deviceId, with numeric fields turned into
     * decimal text by String.valueOf. The Subscription returned by subscribe is not kept, so the
     * caller cannot cancel this request through the model.
     */
    @Override
    public void saveTaskControl(String deviceId, GreenHouseTaskBean formBean, Observable.Transformer<String, String> applySchedulers, final RequestCallback<String> callback) {
        callback.onStart();

        // A taskId of 0 is sent as an empty string instead of "0": a bean with taskId 0 yields
        // taskId="", while taskId 17 yields "17". No other field gets this treatment.
        BaseApi.getInstance().<String>tagMapTypePlain8("/v4/app/agriculture/greenhouse/addAutoTask", new ReqParamsMerge()
                .addParam("taskId", formBean.getTaskId() == 0 ? "" : String.valueOf(formBean.getTaskId()))
                .addParam("deviceId", deviceId)
                .addParam("startTime", formBean.getStartTime())
                .addParam("endTime", formBean.getEndTime())
                .addParam("sensorType", formBean.getSensorType())
                .addParam("criteria", String.valueOf(formBean.getCriteria()))
                .addParam("valves", String.valueOf(formBean.getValves()))
                .addParam("operate", String.valueOf(formBean.getOperate()))
                .addParam("repayId", String.valueOf(formBean.getRepayId()))
                .addParam("duration", String.valueOf(formBean.getDuration()))
                .addParam("extStatus", String.valueOf(formBean.getExtStatus()))
                .setNeedAppId(true)
                .setRequestPath("/v4/app/agriculture/greenhouse/addAutoTask")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(), new TypeToken<String>() {
                }.getType())
                .map(new Func1<Object, String>() {
                    // The request chain emits Object, and this cast lets the String-typed
                    // transformer and subscriber attach. If the parsed value is not a String, the
                    // cast throws inside map and the error action below receives it.
                    @Override
                    public String call(Object object) {
                        return (String) object;
                    }
                })
                .compose(applySchedulers)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        callback.onSuccess(s);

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
     * The TypeToken carries the full generic type List<GreenHouseRelayBean>, so the element type
     * is still known to Gson after erasure.
     */
    @Override
    public void getRelayList(String deviceId, Observable.Transformer<List<GreenHouseRelayBean>, List<GreenHouseRelayBean>> applySchedulers, final RequestCallback<List<GreenHouseRelayBean>> callback) {
        callback.onStart();

        BaseApi.getInstance().<List<GreenHouseRelayBean>>tagMapTypePlain8("/v4/app/agriculture/greenhouse/getRepayList", new ReqParamsMerge()
                .addParam("deviceId", deviceId)
                .setNeedAppId(true)
                .setRequestPath("/v4/app/agriculture/greenhouse/getRepayList")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(), new TypeToken<List<GreenHouseRelayBean>>() {
                }.getType())
                .map(new Func1<Object, List<GreenHouseRelayBean>>() {
                    @Override
                    public List<GreenHouseRelayBean> call(Object object) {
                        // Unchecked cast: at runtime only the List itself is checked, so a wrong
                        // element type would fail later, where an element is read.
                        return (List<GreenHouseRelayBean>) object;
                    }
                })
                .compose(applySchedulers)
                .subscribe(new Action1<List<GreenHouseRelayBean>>() {
                    @Override
                    public void call(List<GreenHouseRelayBean> list) {
                        callback.onSuccess(list);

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
     * Both ints are sent as decimal text, so repayId 5 with switchStatus 1 becomes "5" and "1".
     * The source parameter is the fixed string "4" on every call.
     */
    @Override
    public void controlRelay(int repayId, int switchStatus, Observable.Transformer<String, String> applySchedulers, final RequestCallback<String> callback) {
        callback.onStart();

        BaseApi.getInstance().<String>tagMapTypePlain8("/v4/app/agriculture/greenhouse/operateRepay", new ReqParamsMerge()
                .addParam("repayId", String.valueOf(repayId))
                .addParam("switchStatus", String.valueOf(switchStatus))
                .addParam("source", "4")
                .setNeedAppId(true)
                .setRequestPath("/v4/app/agriculture/greenhouse/operateRepay")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(), new TypeToken<String>() {
                }.getType())
                .map(new Func1<Object, String>() {
                    @Override
                    public String call(Object object) {
                        return (String) object;
                    }
                })
                .compose(applySchedulers)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        callback.onSuccess(s);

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
