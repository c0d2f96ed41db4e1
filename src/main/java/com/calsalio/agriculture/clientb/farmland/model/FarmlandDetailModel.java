/*
 * Loads one farmland's detail and saves it back together with its crop plots. Saving first uploads
 * each plot image through the inherited list upload. It then writes the returned URLs back into
 * the plots by position and builds a JSON body from selected detail fields plus the plots. That
 * body is posted to the save-or-update endpoint with appId, timestamp and access token in the
 * query string. Both operations return RxJava Observables.
 */
package com.calsalio.agriculture.clientb.farmland.model;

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

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FarmlandDetailModel extends UploadImageModel {
    private static final String TAG = "FarmlandDetailModel";


    /**
     * Copies only the listed id, region, contact and audit fields into a fresh bean, so no other
     * field of the input reaches the body. Returns an empty string when the detail is null. Sets
     * the cultivated land count to the plot count, so three plots give 3.
     */
    private String buildBodyJson(FarmlandDetailBean farmlandDetailBean, List<FarmlandCropVOBean> cropPlots) {
        if (farmlandDetailBean == null) return "" ;
        final FarmlandDetailBean bodyBean = new FarmlandDetailBean();
        bodyBean.setFarmlandPlotVos(cropPlots);

        bodyBean.setFarmlandId(farmlandDetailBean.getFarmlandId());
        bodyBean.setProvinceId(farmlandDetailBean.getProvinceId());
        bodyBean.setCityId(farmlandDetailBean.getCityId());
        bodyBean.setAreaId(farmlandDetailBean.getAreaId());
        bodyBean.setTownId(farmlandDetailBean.getTownId());
        bodyBean.setVillageId(farmlandDetailBean.getVillageId());
        bodyBean.setPhone(farmlandDetailBean.getPhone());
        bodyBean.setUserName(farmlandDetailBean.getUserName());
        bodyBean.setIdCard(farmlandDetailBean.getIdCard());
        bodyBean.setHomeAddress(farmlandDetailBean.getHomeAddress());
        bodyBean.setAuditStatus(farmlandDetailBean.getAuditStatus());

        bodyBean.setCultivatedLandCount(cropPlots.size());


        final Gson gson = new Gson();
        final String bodyJson = gson.toJson(bodyBean);
        Logc.printWithTag(TAG, "getBodyJsonParm length--->" + bodyJson.length());

        return bodyJson;
    }

    private Observable<String> postSaveOrUpdate(String json) {
        // The body is sent as application/json, while the query parameters are written into the
        // URL by hand below.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        StringBuilder sb = new StringBuilder();
        sb.append("/v5/app/digital/api/farmland/saveOrUpdate");
        sb.append("?appId=").append(AppConstant.APPID);
        sb.append("&timestamp=").append(TokenManager.getInstance().getTimestamp());
        // the access token is kept out of the log
        String loggedUrl = sb + "&accessToken=***";
        // The token is appended only after loggedUrl is taken, so the logged copy ends in the
        // placeholder and only the sent URL carries the real token.
        sb.append("&accessToken=").append(TokenManager.getInstance().getAuthModel().getAccessToken());
        String url = sb.toString();
        Logc.print("==========>>>>>>>json length: " + json.length());
        Logc.print("==========>>>>>>>url: " + loggedUrl);

        return BaseApi.getInstance().tagBodyClassPlain(url, requestBody, String.class);
    }

    /**
     * 获取地块详情
     */
    public Observable<FarmlandDetailBean> getFarmlandDetail(String populationId) {
        String url = "/v5/app/digital/api/farmland/get";
        // Unlike the save path, appId, access token and timestamp are supplied through the
        // parameter builder and its flags rather than typed into the URL.
        return BaseApi.getInstance().tagMapTypePlain2(url, new ReqParamsMerge()
                .addParam("appId", AppConstant.APPID)
                .addParam("populationId", populationId)
                .setRequestPath(url)
                .setUseHttps(true)//设置是否是https请求
                .resolveMethod(false) //设置是否需要解析
                .setNeedAccessToken(true)//设置是否需要accessToken
                .setNeedTimestamp(true)//设置是否需要时间戳
                .buildParams(),//构建参数体
                new TypeToken<FarmlandDetailBean>() {
                }.getType());
    }

    //保存上传地块图片及信息
    public Observable<String> uploadCropImagesAndSave(FarmlandDetailBean farmlandDetailBean, List<FarmlandCropVOBean> farmlandCropVOBeans) {
        // Collects one image path per plot, in plot order. That order is what lets the uploaded
        // URLs be matched back to plots by index later.
        final List<String> uploadImagePaths = new ArrayList<>();
        for (FarmlandCropVOBean temp : farmlandCropVOBeans) {
            uploadImagePaths.add(temp.getFarmlandImages());
        }

        // uploadImageList2 comes from the inherited upload model. The step below relies on its URL
        // list being in the same order as the paths passed in.
        return Observable.just(uploadImagePaths)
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
                        // Replaces each plot's local image path with its uploaded URL, changing
                        // the caller's plot objects in place. For example, the second URL goes to
                        // the second plot.
                        for(int i = 0 ; i < urls.size() ; i++) {
                            farmlandCropVOBeans.get(i).setFarmlandImages(urls.get(i));
                        }

                        String bodyJson = buildBodyJson(farmlandDetailBean, farmlandCropVOBeans);
                        return postSaveOrUpdate(bodyJson);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()); // an upload error, too, reaches the screen on its thread
    }


}
