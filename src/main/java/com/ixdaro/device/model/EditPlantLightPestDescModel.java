/*
 * Implements EditPestDescContract.PestDescModel by sending insect-lamp image result requests
 * through BaseApi: add a result, call the deleteImageResult path, and update a result. Each method
 * calls onStart, builds a ReqParamsMerge with HTTPS, access token and timestamp flags, applies the
 * caller's loadingWrapper, and reports the String response to onSuccess or the failure to onError.
 * No scheduler is set here, so threading depends entirely on what loadingWrapper adds.
 */
package com.ixdaro.device.model;

import com.ixdaro.device.contract.EditPestDescContract;
import com.tortanex.core.callback.RequestCallback;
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
                               String lifCycle, @NotNull Observable.Transformer<String, String> loadingWrapper, @NotNull RequestCallback<String> callback) {
        // Null corpType or lifCycle become empty strings, so corpType and insectStage are always
        // sent; String.valueOf turns a null score into the text "null".
        callback.onStart();
        ReqParamsMerge params = new ReqParamsMerge();
        params.addParam("corpType", null == corpType ? "" : corpType);
        params.addParam("insectStage", null == lifCycle ? "" : lifCycle);
        // resultId is sent as imageId, pestId as insectCode and score as insectNumber.
        BaseApi.getInstance().tagMapClassPlain8("/v4/app/pest/insectlamp/addImageResult", params.addParam("imageId", resultId)
                        .addParam("insectCode", String.valueOf(pestId))
                        .addParam("insectNumber", String.valueOf(score))
                        .setRequestPath("/v4/app/pest/insectlamp/addImageResult")
                        .setUseHttps(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), String.class)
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
    public void fetchPestDesc(int pestId, @NotNull Observable.Transformer<String, String> loadingWrapper, @NotNull RequestCallback<String> callback) {
        // Posts pestId as a decimal string in the resultId parameter of the deleteImageResult
        // path; no other parameter is sent.
        callback.onStart();
        BaseApi.getInstance().tagMapClassPlain8("/v4/app/pest/insectlamp/deleteImageResult", new ReqParamsMerge()
                        .addParam("resultId", String.valueOf(pestId))
                        .setRequestPath("/v4/app/pest/insectlamp/deleteImageResult")
                        .setUseHttps(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), String.class)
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
                               @NotNull RequestCallback<String> callback) {
        // Same parameters as submitPestDesc, with parentId as imageId and resultId added, and null
        // corpType or lifCycle again sent as empty strings.
        callback.onStart();
        ReqParamsMerge params = new ReqParamsMerge();
        params.addParam("corpType", null == corpType ? "" : corpType);
        params.addParam("insectStage", null == lifCycle ? "" : lifCycle);
        BaseApi.getInstance().tagMapClassPlain8("/v4/app/pest/insectlamp/updateImageResult", params.addParam("imageId", String.valueOf(parentId))
                        .addParam("insectCode", String.valueOf(pestId))
                        .addParam("insectNumber", String.valueOf(score))
                        .addParam("resultId", String.valueOf(resultId))
                        .setRequestPath("/v4/app/pest/insectlamp/updateImageResult")
                        .setUseHttps(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), String.class)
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
