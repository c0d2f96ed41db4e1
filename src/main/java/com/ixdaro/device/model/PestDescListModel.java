/*
 * Fetches the recognition results for one insect-lamp image as a list of PlantLightPestDescBean
 * and delivers them through the callback. The method calls onStart, then sends imageId and
 * resultType with the shared signed-HTTPS flags. It casts the untyped result to the list type,
 * applies the caller's transformer, and reports success, or error after printing the stack trace.
 */
package com.ixdaro.device.model;

import com.ixdaro.device.bean.PlantLightPestDescBean;
import com.ixdaro.device.contract.PestDescListContract;
import com.tortanex.core.callback.RequestCallback;
import com.google.gson.reflect.TypeToken;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class PestDescListModel implements PestDescListContract.PestDescListModel2 {
    /**
     * imageId is already a string and is sent as given, while resultType goes out as decimal text,
     * so 2 becomes "2".
     */
    @Override
    public void getPestDescList(String imageId, int resultType, @NotNull Observable.Transformer<List<PlantLightPestDescBean>, List<PlantLightPestDescBean>> applySchedulers, @NotNull final RequestCallback<List<PlantLightPestDescBean>> callback) {
        callback.onStart();
        BaseApi.getInstance().<List<PlantLightPestDescBean>>tagMapTypePlain2("/v4/app/pest/insectlamp/getImageResultList",new ReqParamsMerge()
                .addParam("imageId", imageId)
                .addParam("resultType", String.valueOf(resultType))
                .setNeedAppId(true)
                .setRequestPath("/v4/app/pest/insectlamp/getImageResultList")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(),new TypeToken<List<PlantLightPestDescBean>>(){}.getType())
                .map(new Func1<Object, List<PlantLightPestDescBean>>() {
                    @Override
                    public List<PlantLightPestDescBean> call(Object o) {
                        // Unchecked cast: only the List is checked at runtime, so elements of
                        // another type would fail only where they are read as
                        // PlantLightPestDescBean.
                        return (List<PlantLightPestDescBean>)o;
                    }
                }).compose(applySchedulers)
                .subscribe(new Action1<List<PlantLightPestDescBean>>() {
                    @Override
                    public void call(List<PlantLightPestDescBean> o) {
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
}
