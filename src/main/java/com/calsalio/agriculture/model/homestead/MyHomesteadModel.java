/*
 * Wraps the homestead endpoints as RxJava Observables for the screens. Two reads fetch a
 * household's homestead list from the same path. A write first uploads each homestead's picture,
 * swaps the returned URLs into the beans, and then posts the whole list as JSON. Reads build
 * signed query parameters through ReqParamsMerge, while the submit call appends appId, timestamp
 * and accessToken to the URL itself. The upload-then-submit chain changes the caller's
 * HomesteadBean objects, so afterwards their image fields hold the uploaded URLs.
 */
package com.calsalio.agriculture.model.homestead;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.homestead.HomesteadBean;
import com.calsalio.agriculture.model.UploadImageModel;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;
import com.calsalio.log.Logc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 我的宅基地信息数据模型
 */

public class MyHomesteadModel extends UploadImageModel {


    /**
     * 获取当前家庭所有宅基地信息
     */
    public Observable<List<HomesteadBean>> getHomesteadList() {

        String path = "/v5/app/digital/village/homestead/household/homestead";

        // appType is fixed at 2 and no householdHeadId is sent; queryHomesteadsByHousehold calls
        // the same path with both supplied by the caller.
        java.util.Map<String, String> paramsMerge = new ReqParamsMerge()
                .addParam("appType", String.valueOf(2))
                .addParam("appId", AppConstant.APPID)
                .addParam("version", "2.0")
                .setRequestPath(path) // 接口路径
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)  // 要鉴权入参 accessToken
                .setNeedTimestamp(true)  // 要鉴权入参 timestamp
                .buildParams();

        // The anonymous TypeToken subclass keeps the generic List<HomesteadBean> type at runtime,
        // so the response parser gets the element type that a plain List.class would lose.
        Observable<List<HomesteadBean>> observable = BaseApi.getInstance()
                .tagMapTypePlain2(path, paramsMerge, new TypeToken<List<HomesteadBean>>() {
                }.getType());
        return observable;
    }

    /**
     * 查询当前家庭宅基地列表
     *
     * @param appType 请求来源
     * @param householdHeadId 家庭户主 ID
     */
    public Observable<List<HomesteadBean>> queryHomesteadsByHousehold(int appType, String householdHeadId) {

        String path = "/v5/app/digital/village/homestead/household/homestead";

        java.util.Map<String, String> paramsMerge = new ReqParamsMerge()
                .addParam("appType", String.valueOf(appType))
                .addParam("appId", AppConstant.APPID)
                .addParam("householdHeadId", householdHeadId)
                .addParam("version", "2.0")
                .setRequestPath(path) // 接口路径
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)  // 要鉴权入参 accessToken
                .setNeedTimestamp(true)  // 要鉴权入参 timestamp
                .buildParams();

        Observable<List<HomesteadBean>> observable = BaseApi.getInstance()
                .tagMapTypePlain2(path, paramsMerge, new TypeToken<List<HomesteadBean>>() {
                }.getType());
        return observable;
    }


    /**
     * 先上传各地块图片，再提交宅基地管理信息
     */
    public Observable<String> uploadImagesAndSubmit(int appType, int householdHeadId, List<HomesteadBean> homesteadList) {
        // Pictures are gathered in list order, so index i of urlList belongs to
        // homesteadList.get(i); the write-back step below relies on that pairing.
        List<String> urlList = new ArrayList<>();
        for (HomesteadBean lv : homesteadList
        ) {
            urlList.add(lv.getImageUrl());
        }
        return Observable.just(urlList)
                //先上传多种图片，返回多个图片url ，赋值给字段
                .flatMap(new Func1<List<String>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(List<String> pathList) {
                        // The next step treats the returned list as matched to pathList by
                        // position, e.g. three pictures in give three URLs out, first to first.
                        return uploadImageList2(pathList);
                    }
                })
                //再上传其他字段，一块儿提交
                .observeOn(Schedulers.io())
                .flatMap(new Func1<List<String>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<String> imgUrls) {
                        // Loops over imgUrls, not homesteadList: if fewer URLs come back, the
                        // remaining homesteads keep the imageUrl they already had and are
                        // submitted with it.
                        for (int i = 0; i < imgUrls.size(); i++) {
                            homesteadList.get(i).setImageUrl(imgUrls.get(i));
                        }
                        // Gson writes HomesteadPayload from its fields, giving an object with
                        // householdHeadId and pieceList keys; by now the beans carry the uploaded
                        // URLs.
                        String json = new Gson().toJson(new HomesteadPayload(householdHeadId, homesteadList));
                        return submitHomesteadManage(appType, json);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()); // an upload error, too, reaches the screen on its thread
    }


    /**
     * 提交宅基地管理信息
     */
    public Observable<String> submitHomesteadManage(int appType, String json) {


        // The body is sent with content type application/json; the JSON string is built by the
        // caller, as uploadImagesAndSubmit does.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

        String path = "/v5/app/digital/village/homestead/manage";

        // Unlike the list reads, the auth parameters are appended by hand. timestamp and
        // accessToken are read from TokenManager when this method runs, which in the upload chain
        // is only after the upload finishes.
        String url = new StringBuilder(path)
                .append("?appType=")
                .append(appType)
                .append("&version=")
                .append("2.0")
                .append("&appId=")
                .append(AppConstant.APPID)
                .append("&timestamp=")
                .append(TokenManager.getInstance().getTimestamp())
                .append("&accessToken=")
                .append(TokenManager.getInstance().getAuthModel().getAccessToken())
                .toString();

        Logc.d("==========>>>>>>>json: " + json);
        // Only the bare path is logged, so the accessToken carried in url does not appear in the
        // log.
        Logc.d("==========>>>>>>>url: " + path);

        return BaseApi.getInstance()
                .tagBodyClassPlain(url, body, String.class);
    }


    /**
     * 宅基地提交对象
     */
    private static class HomesteadPayload implements Serializable {

        /**
         * Gson reads fields directly, so these field names are the JSON keys; renaming either one
         * changes the request body the server receives.
         */
        private final int householdHeadId;
        private final List<HomesteadBean> pieceList;

        public int getHouseholdHeadId() {
            return householdHeadId;
        }

        public List<HomesteadBean> getPieceList() {
            return pieceList;
        }

        public HomesteadPayload(int householdHeadId, List<HomesteadBean> pieceList) {
            this.householdHeadId = householdHeadId;
            this.pieceList = pieceList;
        }
    }

}
