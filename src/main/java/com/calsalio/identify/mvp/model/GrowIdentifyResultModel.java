/*
 * Uploads a local crop photo, then registers the uploaded image as a new grow identification and
 * returns the server's GrowResultBean. identifyGrow chains the upload inherited from
 * UploadImageModel into the add request. It trims a comma-separated image URL down to its first
 * entry. The work runs on the IO scheduler, and the result is delivered on the Android main thread
 * before the caller's transformer and callbacks.
 */
package com.calsalio.identify.mvp.model;

import android.text.TextUtils;

import com.tortanex.arouter.model.UploadImageModel;
import com.tortanex.core.callback.RequestCallback;
import com.tortanex.core.utils.CollectionsUtils;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;
import com.calsalio.identify.bean.GrowResultBean;
import com.calsalio.log.Logc;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GrowIdentifyResultModel extends UploadImageModel{

    /**
     * Sends the uploaded image URL and the crop type to the add endpoint and casts the reply to
     * GrowResultBean. Note the parameter order: imageUrl comes first here, opposite to addResult.
     */
    private Observable<GrowResultBean> addGrowResult(String imageUrl, int cropType) {
        final ReqParamsMerge params = new ReqParamsMerge()
                .addParam("appId", AppConstant.APPID)
                .addParam("imgUrl", imageUrl)
                .addParam("cropType", String.valueOf(cropType))
                .setRequestPath("/v4/app/agriculture//discern/result/add")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true);
        return BaseApi.getInstance().tagMapTypePlain8("/v4/app/agriculture//discern/result/add", params.buildParams(), new TypeToken<GrowResultBean>() {
        }.getType())
                .map(response -> (GrowResultBean) response);
    }

    /**
     * The second argument is only logged. The upload itself reads localStr, which is passed
     * straight to uploadImageWithEncoding.
     */
    private Observable<String> uploadGrowImage(String localStr, String s) {
        Logc.debug("===>>>before, uploadImage4, s: " + s);
        return uploadImageWithEncoding(localStr, false);
    }

    /**
     * Reorders the arguments so the chain can call with cropType first.
     */
    private Observable<GrowResultBean> addResult(int cropType, String imageUrl) {
        return addGrowResult(imageUrl, cropType);
    }

    /**
     * Each flatMap runs only after the previous step emits. The upload must yield a URL before the
     * add request is sent, and an error in either step skips straight to onError.
     */
    public void identifyGrow(String localStr, int cropType, Observable.Transformer<GrowResultBean, GrowResultBean> transformer, final RequestCallback<GrowResultBean> callback) {
        callback.onStart();
        Observable.just(localStr)
                .flatMap(s -> uploadGrowImage(localStr, s))
                .flatMap(s -> addResult(cropType, s))
                .doOnNext(growResultBean -> {
                    // When the server returns several URLs joined by commas, only the first is
                    // kept; for example, "a.jpg,b.jpg" becomes "a.jpg". An empty URL, or one
                    // without a comma, is left as it is.
                    String imgUrl = growResultBean.getImgUrl();
                    if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains(",")) {
                        String[] imgUrlArray = imgUrl.split(",");
                        if (!CollectionsUtils.isObjectArrayEmpty(imgUrlArray))
                            growResultBean.setImgUrl(imgUrlArray[0]);
                    }
                })
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//回到主线程处理请求结果
                .compose(transformer)
                .subscribe(s -> {
                            callback.onSuccess(s);
                        },
                        e -> {
                            // Errors from the upload, the add request or the transformer all
                            // arrive here.
                            e.printStackTrace();
                            callback.onError(e);
                        }
                );
    }

}
