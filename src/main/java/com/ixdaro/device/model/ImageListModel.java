/*
 * Loads paged insect-lamp images for a device, optionally narrowed by baseland, block and crop,
 * and deletes one image by its id. getImageList builds its parameters step by step before the
 * request, because its filters are conditional. deleteImage builds its parameters inline. Both
 * call onStart first and report only through the callback.
 */
package com.ixdaro.device.model;

import android.text.TextUtils;

import com.ixdaro.device.bean.PlantLightImageBean;
import com.ixdaro.device.contract.ImageListContract;
import com.tortanex.core.callback.RequestCallback;
import com.google.gson.reflect.TypeToken;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.http.params.ReqParamsMerge;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ImageListModel implements ImageListContract.ImageListModel2 {
    /**
     * TextUtils.isEmpty treats null and "" alike, so either value leaves a filter out. For
     * example, baselandId "3", baselandBlockId "" and cropId "9" send imei, pageIndex, pageRows,
     * baselandId=3 and cropId=9. With baselandId empty, only the three paging fields go.
     */
    @Override
    public void getImageList(String imei, int pageIndex, int pageRows,String baselandId,String baselandBlockId,String cropId, Observable.Transformer<PagerListBean<PlantLightImageBean>, PagerListBean<PlantLightImageBean>> applySchedulers, @NotNull final RequestCallback<PagerListBean<PlantLightImageBean>> callback) {
        callback.onStart();
        ReqParamsMerge reqParamsMerge = new ReqParamsMerge()
                .addParam("imei", imei)
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageRows", String.valueOf(pageRows));
        // block and crop filters are only sent together with a baseland
        if(!TextUtils.isEmpty(baselandId)){
            reqParamsMerge.addParam("baselandId" ,baselandId);
        }
        if(!TextUtils.isEmpty(baselandId) && !TextUtils.isEmpty(baselandBlockId)){
            // This also requires baselandId, so a block id sent without a
            // baseland id is ignored.
            reqParamsMerge.addParam("baselandBlockId",baselandBlockId);
        }
        if(!TextUtils.isEmpty(baselandId) && !TextUtils.isEmpty(cropId)){
            reqParamsMerge.addParam("cropId",cropId);
        }

        // The common flags are set on the same ReqParamsMerge that already holds the conditional
        // filters, so buildParams includes them.
        BaseApi.getInstance().<PagerListBean<PlantLightImageBean>>tagMapTypePlain2("/v4/app/pest/insectlamp/getImageList",reqParamsMerge
                .setNeedAppId(true)
                .setRequestPath("/v4/app/pest/insectlamp/getImageList")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(),new TypeToken<PagerListBean<PlantLightImageBean>>(){}.getType())
                .map(new Func1<Object, PagerListBean<PlantLightImageBean>>() {
                    @Override
                    public PagerListBean<PlantLightImageBean> call(Object o) {
                        // Unchecked cast: only PagerListBean itself is checked at runtime, not its
                        // PlantLightImageBean elements.
                        return (PagerListBean<PlantLightImageBean>)o;
                    }
                })
                .compose(applySchedulers)
                .subscribe(new Action1<PagerListBean<PlantLightImageBean>>() {
                    @Override
                    public void call(PagerListBean<PlantLightImageBean> data) {
                        callback.onSuccess(data);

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
    public void deleteImage(int imageId, @NotNull Observable.Transformer<String, String> applySchedulers, @NotNull final RequestCallback<String> callback) {
        callback.onStart();
        // The class-based call is typed with String.class, so the emitted value goes straight to
        // the transformer without a map or cast step.
        BaseApi.getInstance().<String>tagMapClassPlain8("/v4/app/pest/insectlamp/deleteImage",new ReqParamsMerge()
                .addParam("imageId", String.valueOf(imageId))
                .setRequestPath("/v4/app/pest/insectlamp/deleteImage")
                .setUseHttps(true)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(),String.class)
                .compose(applySchedulers)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        callback.onSuccess(s);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onError(throwable);
                    }
                });



    }
}
