/*
 * Loads one page of pest identification records for a crop pest type, 20 rows at a time, and hands
 * it to a RequestCallback. Before the page reaches the caller's transformer, firstImageUrl reduces
 * each record's icon to the first of any comma-separated URLs. The icons of each record's expanded
 * results are reduced the same way. No scheduler is set in this chain, so threading depends on the
 * transformer.
 */
package com.calsalio.identify.mvp.model;

import android.text.TextUtils;

import com.tortanex.arouter.model.UploadImageModel;
import com.tortanex.core.callback.RequestCallback;
import com.tortanex.core.utils.CollectionsUtils;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.http.params.ReqParamsMerge;
import com.calsalio.identify.bean.PestRecordBean;
import com.calsalio.identify.bean.PestResultBean;
import com.calsalio.identify.mvp.contract.PestIdentificationRecordContract;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class PestIdentificationRecordModel extends UploadImageModel implements PestIdentificationRecordContract.PestIdentificationRecordModel2 {

    /**
     * Returns the text before the first comma; for example, "a.png,b.png" gives "a.png". Null,
     * empty or comma-free input comes back unchanged. String.split keeps a leading empty piece, so
     * ",b.png" yields an empty string.
     */
    private String firstImageUrl(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains(",")) {
            String[] imgUrlArray = imageUrl.split(",");
            if (!CollectionsUtils.isObjectArrayEmpty(imgUrlArray))
                return imgUrlArray[0];
        }
        return imageUrl;
    }

    @Override
    public void loadRecords(int cropPestType, int pageIndex, Observable.Transformer<PagerListBean<PestRecordBean>, PagerListBean<PestRecordBean>> transformer, final RequestCallback<PagerListBean<PestRecordBean>> callback) {
        callback.onStart();
        // The reply arrives as Object and is cast in the map step below to the type named by the
        // TypeToken.
        BaseApi.getInstance().tagMapTypePlain8("/v4/app/pest/pestResult/list", new ReqParamsMerge()
                .addParam("appId", AppConstant.APPID)
                .addParam("pageIndex", String.valueOf(pageIndex))
                .addParam("pageRows", "20")
                .addParam("cropPestType", String.valueOf(cropPestType))
                .setRequestPath("/v4/app/pest/pestResult/list")
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams(), new TypeToken<PagerListBean<PestRecordBean>>() {
        }.getType())
                .map(new Func1<Object, PagerListBean<PestRecordBean>>() {
                    @Override
                    public PagerListBean<PestRecordBean> call(Object response) {
                        // A null page is passed on as null. The icon trimming edits the beans in
                        // place, so the same list and bean objects reach the callback.
                        PagerListBean<PestRecordBean> result = (PagerListBean<PestRecordBean>) response;
                        if (result != null) {
                            List<PestRecordBean> pestRecordBeanList = result.getList();
                            if (!CollectionsUtils.isListEmpty(pestRecordBeanList)) {
                                for (PestRecordBean pestRecordBean : pestRecordBeanList) {
                                    pestRecordBean.setIcon(firstImageUrl(pestRecordBean.getIcon()));
                                    // Nested result icons are trimmed too. A record whose
                                    // resultExpands list CollectionsUtils reports as empty is
                                    // skipped.
                                    List<PestResultBean> resultBeanList = pestRecordBean.getResultExpands();
                                    if (!CollectionsUtils.isListEmpty(resultBeanList)) {
                                        for (PestResultBean pestResultBean : resultBeanList) {
                                            pestResultBean.setIcon(firstImageUrl(pestResultBean.getIcon()));
                                        }
                                    }
                                }
                            }
                        }
                        return result;
                    }
                })
                .compose(transformer)
                .subscribe(new Action1<PagerListBean<PestRecordBean>>() {
                    @Override
                    public void call(PagerListBean<PestRecordBean> pagerListBean) {
                        callback.onSuccess(pagerListBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Errors from the request, the trimming step or the transformer all arrive
                        // here and are printed before being forwarded unchanged.
                        e.printStackTrace();
                        callback.onError(e);
                    }
                });
    }

}
