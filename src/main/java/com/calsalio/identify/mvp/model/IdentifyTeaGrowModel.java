/*
 * Identifies tea growth from a local photo. The image is uploaded first, and the resulting URL is
 * sent to the tea discern endpoint, whose reply is cast to IdentifyTeaGrowData. loadTeaGrowData
 * joins the two steps on the IO scheduler and switches to the Android main thread. It then applies
 * the caller's transformer and reports through the RequestCallback.
 */
package com.calsalio.identify.mvp.model;

import com.tortanex.arouter.model.UploadImageModel;
import com.tortanex.core.callback.RequestCallback;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;
import com.calsalio.identify.bean.IdentifyTeaGrowData;
import com.calsalio.identify.mvp.contract.IIdentifyTeaGrow;
import com.calsalio.log.Logc;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IdentifyTeaGrowModel extends UploadImageModel implements IIdentifyTeaGrow.TeaGrowModel {

    /**
     * Only appId and imgUrl are sent; no crop type goes with this request. The path string appears
     * twice, and both copies must match.
     */
    private Observable<IdentifyTeaGrowData> teaDiscern(String imageUrl) {
        final ReqParamsMerge params = new ReqParamsMerge()
                .addParam("appId", AppConstant.APPID)
                .addParam("imgUrl", imageUrl)
                .setRequestPath("/v4/app/pest/pestResult/teaDiscern")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true);
        return BaseApi.getInstance().tagMapTypePlain8("/v4/app/pest/pestResult/teaDiscern", params.buildParams(), new TypeToken<IdentifyTeaGrowData>() {
        }.getType())
                .map(response -> (IdentifyTeaGrowData) response);
    }

    /**
     * imagePath drives the upload. localImagePath is only logged, and in loadTeaGrowData it is the
     * same string emitted by Observable.just.
     */
    private Observable<String> uploadTeaImage(String imagePath, String localImagePath) {
        Logc.debug("===>>>before, uploadImage4, s: " + localImagePath);
        return uploadImageWithEncoding(imagePath, false);
    }

    @Override
    public void loadTeaGrowData(String imagePath, Observable.Transformer<IdentifyTeaGrowData, IdentifyTeaGrowData> transformer, final RequestCallback<IdentifyTeaGrowData> callback) {
        // onStart fires on the calling thread before any work is scheduled.
        callback.onStart();
        Observable.just(imagePath)
                .flatMap(localImagePath -> uploadTeaImage(imagePath, localImagePath))
                .flatMap(imageUrl -> teaDiscern(imageUrl))
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//回到主线程处理请求结果
                .compose(transformer)
                .subscribe(teaGrowData -> {
                            callback.onSuccess(teaGrowData);
                        },
                        e -> {
                            e.printStackTrace();
                            callback.onError(e);
                        }
                );
    }
}
