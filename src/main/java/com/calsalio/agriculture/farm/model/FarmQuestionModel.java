/*
 * Builds request parameters through ReqParamsMerge and sends them through BaseApi. Both calls ask
 * the builder to add the app id, access token and timestamp, and pass the appId parameter
 * explicitly as well. The request path is given to the builder alongside the URL of the call.
 */
package com.calsalio.agriculture.farm.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.farm.bean.FarmQuestionBean;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.http.params.ReqParamsMerge;

import rx.Observable;

/**
 * Network calls of the Q&A system: the list of questions (newest first) and asking a new one.
 */
public class FarmQuestionModel {

    public Observable<PagerListBean<FarmQuestionBean>> getQuestionList(int pageIndex, int pageRows) {
        // Numbers are sent as strings, so page 1 with 50 rows becomes pageIndex "1" and pageRows
        // "50".
        return BaseApi.getInstance().tagMapTypePlain2("/v5/app/digital/farm/question/getListByPage",
                new ReqParamsMerge()
                        .addParam("pageIndex", pageIndex + "")
                        .addParam("pageRows", pageRows + "")
                        .addParam("appId", AppConstant.APPID)
                        .setRequestPath("/v5/app/digital/farm/question/getListByPage")
                        .setNeedAppId(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), new TypeToken<PagerListBean<FarmQuestionBean>>() {
                }.getType());
    }

    /** Asks a question; the answer is the new question's id. */
    public Observable<String> addQuestion(String content, int source) {
        // The reply is parsed as a plain String, so the new id comes back as text. The source is
        // sent as a string as well, so 2 becomes "2".
        return BaseApi.getInstance().tagMapClassPlain("/v5/app/digital/farm/question/add",
                new ReqParamsMerge()
                        .addParam("content", content)
                        .addParam("source", source + "")
                        .addParam("appId", AppConstant.APPID)
                        .setRequestPath("/v5/app/digital/farm/question/add")
                        .setNeedAppId(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), String.class);
    }
}
