/*
 * Uploads a pest photo and asks the server to identify it, handing the resulting list to a
 * callback on the main thread. loadPestResults chains the steps in one RxJava pipeline. The
 * inherited uploadImageWithEncoding yields a string, which is stored as the image URL in a shared
 * PestIdentifyParamsBean together with a baseland id of -1. addPestResult then builds and sends
 * the identification request, asking for three results. Each returned result has its icon cut to
 * the first comma-separated entry. lastTimeMillis is reset at each stage so the logs can report
 * how long the upload and the identification took.
 */
package com.calsalio.identify.mvp.model;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.tortanex.arouter.model.UploadImageModel;
import com.tortanex.arouter.service.IDeviceService;
import com.tortanex.core.callback.RequestCallback;
import com.tortanex.core.utils.CollectionsUtils;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;
import com.calsalio.identify.bean.PestResultBean;
import com.calsalio.identify.mvp.contract.PestIdentificationResultContract;
import com.calsalio.log.Logc;

import java.io.Serializable;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PestIdentificationResultModel extends UploadImageModel implements PestIdentificationResultContract.Model {

    /**
     * Start time of the current stage, set before the upload and again after it; both logged
     * durations are measured from it. The field belongs to the instance, so overlapping calls
     * overwrite each other's start times.
     */
    long lastTimeMillis = 0;

    @Override
    public void loadPestResults(final int pestType, final String imagePath, final AMapLocation location,
            final Observable.Transformer<List<PestResultBean>, List<PestResultBean>> compose,
            final RequestCallback<List<PestResultBean>> callback) {

        // Called synchronously on the calling thread before anything is subscribed, so the view
        // can show loading before the upload begins.
        callback.onStart();

        // One bean is filled in across the stages, first the URL and then the baseland id; the
        // later stage gets this same instance back through its parameter.
        final PestIdentifyParamsBean bean = new PestIdentifyParamsBean();

        // Upload, request and icon trimming are subscribed on the io scheduler. Results and errors
        // are observed on the main thread and then passed through the caller's transformer.
        Observable.just(imagePath)
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        lastTimeMillis = System.currentTimeMillis();
                        Logc.debug("===>>>before, uploadImage4, s: " + s);
                        // The emitted s equals imagePath, so the captured path is uploaded; the
                        // returned string becomes the image URL in the next stage.
                        return uploadImageWithEncoding(imagePath, false);
                    }
                })
                .flatMap(new Func1<String, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(String s) {
                        Logc.debugWithTag("PestIdentificationResultTime", "identification, upload image take time:" + (System.currentTimeMillis() - lastTimeMillis));
                        bean.setImgUrl(s);
                        lastTimeMillis = System.currentTimeMillis();
                        // No baseland id source is available here, so -1 is stored as the baseland
                        // id in the next stage.
                        return Observable.just(-1);
                    }
                })
                .flatMap(new Func1<Integer, Observable<PestIdentifyParamsBean>>() {
                    @Override
                    public Observable<PestIdentifyParamsBean> call(final Integer integer) {
                        // Stores -1, which addPestResult treats as having no baseland, so no
                        // baselandId parameter is sent.
                        bean.setBaselandId(integer);
                        return Observable.just(bean);
                    }
                })
                .flatMap(new Func1<PestIdentifyParamsBean, Observable<List<PestResultBean>>>() {
                    @Override
                    public Observable<List<PestResultBean>> call(PestIdentifyParamsBean bean) {
                        Logc.infoWithTag("decode", bean.toString());
                        // pestType and location come from the enclosing call; a null location
                        // leaves latitude and longitude out of the request.
                        return addPestResult(pestType, bean, location);
                    }
                })
                .doOnNext(new Action1<List<PestResultBean>>() {
                    @Override
                    public void call(List<PestResultBean> list) {
                        String icon;
                        String[] icons;
                        // An icon holding several comma-separated values is reduced to its first
                        // one, so "a.png,b.png" becomes "a.png"; icons without a comma are left
                        // unchanged. Beans are changed in place before delivery.
                        for (PestResultBean bean : list) {
                            icon = bean.getIcon();
                            if (!TextUtils.isEmpty(icon) && icon.contains(",")) {
                                icons = icon.split(",");
                                if (!CollectionsUtils.isObjectArrayEmpty(icons)) {
                                    bean.setIcon(icons[0]);
                                }
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(compose)
                .subscribe(new Action1<List<PestResultBean>>() {
                    @Override
                    public void call(List<PestResultBean> list) {
                        Logc.debugWithTag("PestIdentificationResultTime", "identification, pest identification take time:" + (System.currentTimeMillis() - lastTimeMillis));
                        callback.onSuccess(list);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // A failure at any stage ends the chain here, and onSuccess is not called.
                        callback.onError(throwable);
                    }
                });
    }

    /**
     * Builds the signed request for the identification endpoint and maps the untyped response to a
     * list. appId, the image URL, a returnNum of 3 and the pest type are always sent; coordinates
     * and baselandId are sent only when available. The request goes over HTTPS with the
     * access-token and timestamp flags set.
     */
    private Observable<List<PestResultBean>> addPestResult(
            int pestType, PestIdentifyParamsBean bean, AMapLocation location) {

        ReqParamsMerge merge = new ReqParamsMerge()
                .addParam("appId", AppConstant.APPID)
                .addParam("imgUrl", bean.getImgUrl())
                .addParam("returnNum", "3")
                .addParam("cropPestType", String.valueOf(pestType))
                .setRequestPath("/v4/app/pest/pestResult/add")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true);

        if (location != null) {
            merge.addParam("latitude", String.valueOf(location.getLatitude()));
            merge.addParam("longitude", String.valueOf(location.getLongitude()));
        }

        int id = bean.getBaselandId();
        // -1 marks "no baseland"; loadPestResults always passes -1, so this parameter is never
        // added on that path.
        if (id != -1) {
            merge.addParam("baselandId", String.valueOf(id));
        }

        // The TypeToken gives the API layer the element type for parsing, and the cast in map
        // relies on that parse producing a List<PestResultBean>.
        return BaseApi.getInstance()
                .tagMapTypePlain8("/v4/app/pest/pestResult/add",
                        merge.buildParams(), new TypeToken<List<PestResultBean>>(){}.getType())
                .map(new Func1<Object, List<PestResultBean>>() {
                    @Override
                    public List<PestResultBean> call(Object o) {
                        return (List<PestResultBean>) o;
                    }
                });
    }

    /**
     * Carries the values gathered between the pipeline stages; baselandId stays 0 until it is set.
     */
    public static class PestIdentifyParamsBean implements Serializable {

        private String imgUrl;

        private int baselandId;

        public int getBaselandId() {
            return baselandId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setBaselandId(int baselandId) {
            this.baselandId = baselandId;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        @Override
        public String toString() {
            return "PestIdentifyParamsBean{" +
                    "imgUrl='" + imgUrl + '\'' +
                    ", baselandId=" + baselandId +
                    '}';
        }
    }
}
