/*
 * Saves a farmland record with its crop plots. saveFarmlandWithImages uploads each plot's image
 * through the inherited uploadImageList2, writes the returned URLs back into the plot beans,
 * serialises a trimmed FarmlandDetailBean to JSON with Gson and posts it to the save endpoint.
 * getFarmlandDetail separately fetches one record by populationId. The plot beans are changed in
 * place, so the caller's list holds the uploaded URLs afterwards.
 */
package com.calsalio.agriculture.clientg.farmland.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.FarmlandCropVOBean;
import com.calsalio.agriculture.bean.farmland.FarmlandDetailBean;
import com.calsalio.agriculture.model.UploadImageModel;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;
import com.calsalio.log.Logc;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FarmlandDetailModelG extends UploadImageModel {
    private static final String TAG = "FarmlandDetailModel";

    /**
     * Copies only the id, region, contact and audit fields from the source bean, puts datas1 in as
     * the plots and sets the land count to datas1.size(); with three plots the count is 3. A null
     * source gives an empty body string.
     */
    private String buildBodyJson(FarmlandDetailBean farmlandDetailBean,
                                 List<FarmlandCropVOBean> datas1) {
        if (farmlandDetailBean == null) {
            return "";
        }

        FarmlandDetailBean farmlandDetailBeanResult = new FarmlandDetailBean();
        farmlandDetailBeanResult.setFarmlandPlotVos(datas1);
        farmlandDetailBeanResult.setFarmlandId(farmlandDetailBean.getFarmlandId());
        farmlandDetailBeanResult.setProvinceId(farmlandDetailBean.getProvinceId());
        farmlandDetailBeanResult.setCityId(farmlandDetailBean.getCityId());
        farmlandDetailBeanResult.setAreaId(farmlandDetailBean.getAreaId());
        farmlandDetailBeanResult.setTownId(farmlandDetailBean.getTownId());
        farmlandDetailBeanResult.setVillageId(farmlandDetailBean.getVillageId());
        farmlandDetailBeanResult.setPhone(farmlandDetailBean.getPhone());
        farmlandDetailBeanResult.setUserName(farmlandDetailBean.getUserName());
        farmlandDetailBeanResult.setIdCard(farmlandDetailBean.getIdCard());
        farmlandDetailBeanResult.setHomeAddress(farmlandDetailBean.getHomeAddress());
        farmlandDetailBeanResult.setAuditStatus(farmlandDetailBean.getAuditStatus());
        farmlandDetailBeanResult.setCultivatedLandCount(datas1.size());
        String jsonStr = new Gson().toJson(farmlandDetailBeanResult);
        Logc.printTagged(TAG, "getBodyJsonParm length--->" + jsonStr.length());
        return jsonStr;
    }

    private Observable<String> saveFarmlandRequest(final String json) {
        // The JSON goes as the raw request body, while appId, timestamp and accessToken travel in
        // the query string.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        // Token and timestamp are read when this runs, which is inside the upload chain, so they
        // reflect the moment of saving rather than the moment saveFarmlandWithImages was called.
        final String urlWithoutToken = "/v5/app/digital/api/farmland/saveOrUpdate?appId=" + AppConstant.APPID + "&timestamp=" + TokenManager.getInstance().getTimestamp();
        final String url = urlWithoutToken + "&accessToken=" + TokenManager.getInstance().getAuthModel().getAccessToken();
        Logc.printDebug("==========>>>>>>>json length: " + json.length());
        // the access token is left out of the log
        Logc.printDebug("==========>>>>>>>url: " + urlWithoutToken);
        return BaseApi.getInstance().tagBodyClassPlain(url, requestBody, String.class);
    }

    /**
     * Unlike the save, this request has ReqParamsMerge add the access token and timestamp, and the
     * TypeToken tells the API layer to parse the reply as a FarmlandDetailBean.
     */
    public Observable<FarmlandDetailBean> getFarmlandDetail(String populationId) {
        Type type = new TypeToken<FarmlandDetailBean>() {
        }
            .getType();

        Map<String, String> requestMap = new ReqParamsMerge()
            .addParam("appId", AppConstant.APPID)
            .addParam("populationId", populationId)
            .setRequestPath("/v5/app/digital/api/farmland/get")
            .setUseHttps(true)
            .resolveMethod(false)
            .setNeedAccessToken(true)
            .setNeedTimestamp(true)
            .buildParams();
        return BaseApi.getInstance().tagMapTypePlain2("/v5/app/digital/api/farmland/get", requestMap, type);
    }

    public Observable<String> saveFarmlandWithImages(
        final FarmlandDetailBean farmlandDetailBean, final List<FarmlandCropVOBean> datas) {
        //上传图片
        List<String> images = new ArrayList<>();
        // One entry per plot in list order, so image i belongs to plot i.
        for (FarmlandCropVOBean bean : datas) {
            images.add(bean.getFarmlandImages());
        }
        return Observable
            .just(images)
            .flatMap(new Func1<List<String>, Observable<List<String>>>() {
                @Override
                public Observable<List<String>> call(List<String> strings) {
                    return uploadImageList2(strings);
                }
            })
            .observeOn(Schedulers.io())
            .flatMap(new Func1<List<String>, Observable<String>>() {
                @Override
                public Observable<String> call(List<String> urls) {
                    //替换图片链接
                    for (int i = 0; i < urls.size(); i++) {
                        FarmlandCropVOBean farmlandCropVOBean = datas.get(i);
                        farmlandCropVOBean.setFarmlandImages(urls.get(i));
                    }
                    String json = buildBodyJson(farmlandDetailBean, datas);
                    return saveFarmlandRequest(json);
                }
            })
            .observeOn(AndroidSchedulers.mainThread()); // an upload error, too, reaches the screen on its thread
    }
}
