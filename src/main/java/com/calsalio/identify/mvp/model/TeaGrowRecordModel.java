/*
 * Fetches one page of tea identification records and hands the paged result to a callback.
 * loadRecords builds the signed parameters and passes a TypeToken so the response parses as
 * PagerListBean<TeaGrowRecordData>. It casts the result, applies the caller's transformer, then
 * calls onSuccess, or logs the stack trace and calls onError.
 */
package com.calsalio.identify.mvp.model;

import com.tortanex.core.callback.RequestCallback;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.http.params.ReqParamsMerge;
import com.calsalio.identify.bean.TeaGrowRecordData;
import com.calsalio.identify.mvp.contract.ITeaGrowRecord;
import com.calsalio.log.Logc;

import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;

public class TeaGrowRecordModel implements ITeaGrowRecord.Model {
    @Override
    public void loadRecords(int pageIndex, int pageRows, @NotNull Observable.Transformer<PagerListBean<TeaGrowRecordData>, PagerListBean<TeaGrowRecordData>> transformer, @NotNull RequestCallback<PagerListBean<TeaGrowRecordData>> callback) {
        callback.onStart();
        // pageIndex and pageRows are sent exactly as given, with no range check; buildParams
        // returns the raw TreeMap that is passed on.
        TreeMap params = new ReqParamsMerge()
                .addParam("appId", AppConstant.APPID)
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageRows", String.valueOf(pageRows))
                .setRequestPath("/v4/app/pest/pestResult/getTeaDiscernList")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams();
        // The cast in map relies on the TypeToken handed to the API layer.
        BaseApi.getInstance()
                .tagMapTypePlain8("/v4/app/pest/pestResult/getTeaDiscernList",
                        params,
                        new TypeToken<PagerListBean<TeaGrowRecordData>>() {
                        }.getType())
                .map(o -> (PagerListBean<TeaGrowRecordData>) o)
                .compose(transformer)
                .subscribe(new Action1<PagerListBean<TeaGrowRecordData>>() {
                    @Override
                    public void call(PagerListBean<TeaGrowRecordData> bean) {
                        Logc.info("getGrowCycleRecord success");
                        callback.onSuccess(bean);
                    }
                },o->{
                    // The error lambda's parameter is cast to Throwable so its full stack trace
                    // reaches the error log before the callback.
                    Throwable throwable = (Throwable) o;
                    Logc.error(Logc.getStackTraceString(throwable,""));
                    callback.onError(throwable);
                });
    }
}
