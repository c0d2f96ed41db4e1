package com.ixdaro.device.model;

import com.ixdaro.device.contract.EditPestDescContract;
import com.tortanex.core.callback.c_2;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;

/**
 *用于编辑灯诱的虫情结果
 */
public class EditPlantLightPestDescModel implements EditPestDescContract.PestDescModel {

    @Override
    public void submitPestDesc(String resultId, int pestId, String score, String corpType,
                               String lifCycle, @NotNull Observable.Transformer<String, String> loadingWrapper, @NotNull c_2<String> callback) {
        callback.onStart();
        ReqParamsMerge params = new ReqParamsMerge();
        // Null corpType and lifCycle are sent as empty strings so the keys are always present.
        params.b("corpType", null == corpType ? "" : corpType);
        params.b("insectStage", null == lifCycle ? "" : lifCycle);
        BaseApi.L().t0("/v4/app/pest/insectlamp/addImageResult", params.b("imageId", resultId)
                        .b("insectCode", String.valueOf(pestId))
                        .b("insectNumber", String.valueOf(score))
                        .u("/v4/app/pest/insectlamp/addImageResult")
                        .q(true)
                        .a(true)
                        .y(true)
                        .o(), String.class)
                .compose(loadingWrapper)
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

    @Override
    public void fetchPestDesc(int pestId, @NotNull Observable.Transformer<String, String> loadingWrapper, @NotNull c_2<String> callback) {
        callback.onStart();
        BaseApi.L().t0("/v4/app/pest/insectlamp/deleteImageResult", new ReqParamsMerge()
                        .b("resultId", String.valueOf(pestId))
                        .u("/v4/app/pest/insectlamp/deleteImageResult")
                        .q(true)
                        .a(true)
                        .y(true)
                        .o(), String.class)
                .compose(loadingWrapper)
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

    @Override
    public void updatePestDesc(int parentId, int pestId, String score, String corpType,
                               String lifCycle, int resultId,
                               @NotNull Observable.Transformer<String, String> loadingWrapper,
                               @NotNull c_2<String> callback) {
        callback.onStart();
        ReqParamsMerge params = new ReqParamsMerge();
        params.b("corpType", null == corpType ? "" : corpType);
        params.b("insectStage", null == lifCycle ? "" : lifCycle);
        // Unlike submit, imageId here comes from parentId, and resultId picks the entry to update.
        BaseApi.L().t0("/v4/app/pest/insectlamp/updateImageResult", params.b("imageId", String.valueOf(parentId))
                        .b("insectCode", String.valueOf(pestId))
                        .b("insectNumber", String.valueOf(score))
                        .b("resultId", String.valueOf(resultId))
                        .u("/v4/app/pest/insectlamp/updateImageResult")
                        .q(true)
                        .a(true)
                        .y(true)
                        .o(), String.class)
                .compose(loadingWrapper)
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
