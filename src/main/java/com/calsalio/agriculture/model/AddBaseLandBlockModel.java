/*
 * Fetches the crop type list for a land block and hands it to a RequestCallback; loadCropList and
 * getCropList run the same request and callback sequence. Each call reports onStart at once, then
 * builds the request with appId and the HTTPS, access token and timestamp flags, casts the
 * response to a list, moves to the main thread, applies the caller's transformer, and ends in
 * onSuccess or onError. The class extends UploadImageModel, so it also carries the inherited image
 * upload and sign helpers.
 */
package com.calsalio.agriculture.model;

import android.util.Log;

import androidx.annotation.NonNull;

import com.tortanex.arouter.bean.CropChoiceBean;
import com.tortanex.core.callback.RequestCallback;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AddBaseLandBlockModel extends UploadImageModel {

    /**
     * 获取农田块的作物列表
     */
    public void loadCropList(@NonNull Observable.Transformer<List<CropChoiceBean>,List<CropChoiceBean>> transformer, @NonNull final RequestCallback<List<CropChoiceBean>> callback) {
        // onStart fires synchronously before the request is built, so the caller sees it even when
        // the request later fails.
        callback.onStart();
        // The Subscription returned by subscribe is dropped, so the transformer is the caller's
        // only hook for cancelling or binding the stream. With no subscribeOn here, subscription
        // starts on the calling thread unless tagMapTypePlain2 or the transformer sets a
        // scheduler.
        BaseApi.getInstance()
                .tagMapTypePlain2(
                        "/v4/app/agriculture/crop/cropTypes",
                        new ReqParamsMerge()
                                .addParam("appId",
                                        AppConstant.APPID)
                                .setRequestPath(
                                        "/v4/app/agriculture/crop/cropTypes")
                                .setUseHttps(true)
                                .setNeedAccessToken(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        new TypeToken<List<CropChoiceBean>>() {
                        }.getType())
                .observeOn(Schedulers.io()).map(new Func1<Object, List<CropChoiceBean>>() {
            @Override
            public List<CropChoiceBean> call(Object o) {
                // Generics are erased, so this cast only checks that the value is a List; a
                // non-list response throws ClassCastException, which goes to the error action and
                // then to callback.onError.
                return (List<CropChoiceBean>) o;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .compose(transformer)
                .subscribe(new Action1<List<CropChoiceBean>>() {
                    @Override
                    public void call(List<CropChoiceBean> bean) {
                        Log.d("wwwwwwww", "call =" + bean);
                        // A null result becomes an error with a fixed ApiException code rather
                        // than an empty success, so onSuccess never receives null.
                        if (bean == null) {
                            callback.onError(new ApiException(65795,
                                    "result is null"));
                            return;
                        }

                        callback.onSuccess(
                                bean);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from the request, the cast or the transformer all arrive here and
                        // go to callback.onError.
                        callback.onError(throwable);
                    }
                });
    }

    /**
     * 获取农田块的作物列表
     */
    public void getCropList(@NonNull Observable.Transformer<List<CropChoiceBean>,List<CropChoiceBean>> transformer, @NonNull final RequestCallback<List<CropChoiceBean>> callback) {
        // Same request, threading and callback flow as loadCropList; the two bodies are separate
        // copies, so an edit to one does not reach the other.
        callback.onStart();
        BaseApi.getInstance()
                .tagMapTypePlain2(
                        "/v4/app/agriculture/crop/cropTypes",
                        new ReqParamsMerge()
                                .addParam("appId",
                                        AppConstant.APPID)
                                .setRequestPath(
                                        "/v4/app/agriculture/crop/cropTypes")
                                .setUseHttps(true)
                                .setNeedAccessToken(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        new TypeToken<List<CropChoiceBean>>() {
                        }.getType())
                .observeOn(Schedulers.io()).map(new Func1<Object, List<CropChoiceBean>>() {
            @Override
            public List<CropChoiceBean> call(Object o) {
                return (List<CropChoiceBean>) o;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .compose(transformer)
                .subscribe(new Action1<List<CropChoiceBean>>() {
                    @Override
                    public void call(List<CropChoiceBean> bean) {
                        Log.d("wwwwwwww", "call =" + bean);
                        // As in loadCropList, a null list goes to onError, never to
                        // onSuccess(null).
                        if (bean == null) {
                            callback.onError(new ApiException(65795,
                                    "result is null"));
                            return;
                        }

                        callback.onSuccess(
                                bean);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onError(throwable);
                    }
                });
    }
}
