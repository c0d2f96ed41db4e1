/*
 * Lists a device's greenhouse tasks page by page and deletes a single task by id. Both methods
 * follow the same sequence: callback.onStart, ReqParamsMerge parameters including appId from
 * AppConstant, a BaseApi request, a cast of the result, the caller's transformer, then onSuccess
 * or onError. The stack trace is printed before onError. Nothing is stored on the instance, so the
 * calls are independent of each other.
 */
package com.ixdaro.device.model;

import androidx.annotation.NonNull;

import com.ixdaro.device.bean.GreenHouseTaskListBean;
import com.ixdaro.device.contract.GreenHouseTaskContract;
import com.tortanex.core.callback.RequestCallback;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class GreenHouseTaskListModel implements GreenHouseTaskContract.GreenHouseTaskModel {

    /**
     * pageIndex and pageRows are sent as decimal text without range checks. deviceId goes through
     * String.valueOf, so a null deviceId becomes the text "null" rather than being left out.
     */
    @Override
    public void getTaskList(String deviceId,int pageIndex,int pageRows, @NonNull Observable.Transformer<GreenHouseTaskListBean, GreenHouseTaskListBean> transformer, @NonNull final RequestCallback<GreenHouseTaskListBean> callback) {
        callback.onStart();

        BaseApi.getInstance().<GreenHouseTaskListBean>tagMapClassPlain("/v4/app/agriculture/greenhouse/getTaskList", new ReqParamsMerge()
                .addParam("appId", AppConstant.APPID)
                .addParam("deviceId",String.valueOf(deviceId))
                .addParam("pageIndex",String.valueOf(pageIndex))
                .addParam("pageRows",String.valueOf(pageRows))
                .setRequestPath("/v4/app/agriculture/greenhouse/getTaskList")
                .setUseHttps(true)
                .setNeedTimestamp(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(), GreenHouseTaskListBean.class)
                .map(new Func1<Object, GreenHouseTaskListBean>() {
                    // Passes the emitted value on typed as GreenHouseTaskListBean, so the typed
                    // transformer below can be composed.
                    @Override
                    public GreenHouseTaskListBean call(Object object) {
                        return (GreenHouseTaskListBean) object;
                    }
                })
                .compose(transformer)
                .subscribe(new Action1<GreenHouseTaskListBean>() {
                    @Override
                    public void call(GreenHouseTaskListBean result) {
                        callback.onSuccess(result);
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
     * Deletes one task by its numeric id, sent as decimal text together with appId. The reply
     * string goes to onSuccess unchanged.
     */
    @Override
    public void deleteTaskById(int taskId, @NonNull Observable.Transformer<String, String> transformer, @NonNull final RequestCallback<String> callback) {
        callback.onStart();

        BaseApi.getInstance().<String>tagMapTypePlain8("/v4/app/agriculture/greenhouse/delTaskById", new ReqParamsMerge()
                .addParam("appId", AppConstant.APPID)
                .addParam("taskId",String.valueOf(taskId))
                .setNeedAppId(true)
                .setRequestPath("/v4/app/agriculture/greenhouse/delTaskById")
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
                .compose(transformer)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        callback.onSuccess(result);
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
