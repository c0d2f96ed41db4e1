/*
 * Queries the insect-lamp insect catalogue by name with paging, in three forms that share one
 * endpoint and the same signed-HTTPS flags. searchInsects starts the request and returns its
 * Subscription, so the caller can unsubscribe it. loadMoreInsects starts the same request without
 * returning it. createSearchObservable only builds the cast Observable, leaving subscribing,
 * scheduling and callbacks to the caller. The two callback forms call onStart first and report
 * through onSuccess, or through onError after printing the stack trace.
 */
package com.ixdaro.device.model;

import android.text.TextUtils;

import com.ixdaro.device.bean.PestInsectBean;
import com.ixdaro.device.contract.PestSearchContract;
import com.tortanex.core.callback.RequestCallback;
import com.google.gson.reflect.TypeToken;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.http.params.ReqParamsMerge;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class PestSearchModel implements PestSearchContract.PestSearchModel2 {
    /**
     * A null or empty insectName is left out of the request entirely, so the call lists without a
     * name filter. For example, "" with page 1 and 20 rows sends only pageIndex=1 and pageRows=20
     * plus the common fields.
     */
    @Override
    public Subscription searchInsects(String insectName, int pageIndex, int pageRows, @NotNull Observable.Transformer<PagerListBean<PestInsectBean>, PagerListBean<PestInsectBean>> applySchedulers, @NotNull final RequestCallback<PagerListBean<PestInsectBean>> callback) {
        callback.onStart();
        ReqParamsMerge merge = new ReqParamsMerge();
        if(!TextUtils.isEmpty(insectName)){
            merge.addParam("insectName",insectName);
        }
        // The paging fields and flags are added to the same merge object that may already hold
        // insectName, and the whole chain's Subscription is returned.
        return BaseApi.getInstance().<PagerListBean<PestInsectBean>>tagMapTypePlain2("/v4/app/pest/insectlamp/getInsectList",merge.addParam("pageIndex",String.valueOf(pageIndex))
                .addParam("pageRows",String.valueOf(pageRows))
                .setNeedAppId(true)
                .setRequestPath("/v4/app/pest/insectlamp/getInsectList")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(),new TypeToken<PagerListBean<PestInsectBean>>(){}.getType())
                .map(new Func1<Object, PagerListBean<PestInsectBean>>() {
                    @Override
                    public PagerListBean<PestInsectBean> call(Object o) {
                        return (PagerListBean<PestInsectBean>)o;
                    }
                }).compose(applySchedulers)
                .subscribe(new Action1<PagerListBean<PestInsectBean>>() {
                    @Override
                    public void call(PagerListBean<PestInsectBean> o) {
                        callback.onSuccess(o);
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
     * Unlike searchInsects, insectName is added here even when it is empty or null. The
     * Subscription is discarded, so this request cannot be cancelled through the model.
     */
    @Override
    public void loadMoreInsects(String insectName, int pageIndex, int pageRows, @NotNull Observable.Transformer<PagerListBean<PestInsectBean>, PagerListBean<PestInsectBean>> applySchedulers, @NotNull final RequestCallback<PagerListBean<PestInsectBean>> callback) {
        callback.onStart();
        BaseApi.getInstance().<PagerListBean<PestInsectBean>>tagMapTypePlain2("/v4/app/pest/insectlamp/getInsectList",new ReqParamsMerge()
                .addParam("insectName",insectName)
                .addParam("pageIndex",String.valueOf(pageIndex))
                .addParam("pageRows",String.valueOf(pageRows))
                .setNeedAppId(true)
                .setRequestPath("/v4/app/pest/insectlamp/getInsectList")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(),new TypeToken<PagerListBean<PestInsectBean>>(){}.getType())
                .map(new Func1<Object, PagerListBean<PestInsectBean>>() {
                    @Override
                    public PagerListBean<PestInsectBean> call(Object o) {
                        return (PagerListBean<PestInsectBean>)o;
                    }
                }).compose(applySchedulers)
                .subscribe(new Action1<PagerListBean<PestInsectBean>>() {
                    @Override
                    public void call(PagerListBean<PestInsectBean> o) {
                        callback.onSuccess(o);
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
     * Returns the request chain without subscribing, so onStart, scheduling and error handling are
     * up to whoever subscribes. insectName is added unconditionally, as in loadMoreInsects.
     */
    @Override
    public Observable<PagerListBean<PestInsectBean>> createSearchObservable(String insectName, int pageIndex, int pageRows) {
        return BaseApi.getInstance().<PagerListBean<PestInsectBean>>tagMapTypePlain2("/v4/app/pest/insectlamp/getInsectList",new ReqParamsMerge()
                .addParam("insectName",insectName)
                .addParam("pageIndex",String.valueOf(pageIndex))
                .addParam("pageRows",String.valueOf(pageRows))
                .setNeedAppId(true)
                .setRequestPath("/v4/app/pest/insectlamp/getInsectList")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(),new TypeToken<PagerListBean<PestInsectBean>>(){}.getType())
                .map(new Func1<Object, PagerListBean<PestInsectBean>>() {
                    @Override
                    public PagerListBean<PestInsectBean> call(Object o) {
                        // Unchecked cast: only PagerListBean is checked at runtime, not its
                        // PestInsectBean elements.
                        return (PagerListBean<PestInsectBean>)o;
                    }
                });
    }
}
