/*
 * Builds requests to the government-news endpoints through BaseApi and returns the resulting
 * Observables, with Gson TypeTokens giving the response types. Two methods ask for one page of a
 * column's news: one fixes pageRows at Integer.MAX_VALUE, and the other sends no page size at all.
 * A third reports that a news item was read and expects a plain String back. Every request sends
 * appType, which is 2 when a personal account is selected and 1 otherwise, and asks BaseApi to add
 * the app id, access token and timestamp.
 */
package com.calsalio.agriculture.clientc.politics.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.GovernmentNewsBean;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.http.params.ReqParamsMerge;

import rx.Observable;

public class NoticeCivilizationListModel {
    private static final String TAG = "FarmlandDetailModel";

    public Observable<PagerListBean<GovernmentNewsBean>> getNewsList(String colId, String pageIndex) {
        // The value is sent as text, for example "2" for a personal account and "1" otherwise.
        int appType = CompanySelectHelper.isPersonalSelected() ? 2 : 1;
        return BaseApi.getInstance().tagMapTypePlain2("/v5/app/digital/governmentNews/getListByPage",
                new ReqParamsMerge()
                        .addParam("colId", colId)
                        .addParam("pageIndex", pageIndex)
                        .addParam("pageRows", "" + Integer.MAX_VALUE)
                        .addParam("appId", AppConstant.APPID)
                        .addParam("appType", appType + "")
                        .addParam("version", "2.0")
                        .setRequestPath("/v5/app/digital/governmentNews/getListByPage")
                        .setNeedAppId(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), new TypeToken<PagerListBean<GovernmentNewsBean>>() {
                }.getType());
    }

    /**
     * Builds the same request as getNewsList but without a pageRows parameter, so the client asks
     * for no page size.
     */
    public Observable<PagerListBean<GovernmentNewsBean>> getNewsListWithoutRows(String colId, String pageIndex) {
        int appType = CompanySelectHelper.isPersonalSelected() ? 2 : 1;
        return BaseApi.getInstance().tagMapTypePlain2("/v5/app/digital/governmentNews/getListByPage",
                new ReqParamsMerge()
                        .addParam("colId", colId)
                        .addParam("pageIndex", pageIndex)
                        .addParam("appType", appType + "")
                        .addParam("appId", AppConstant.APPID)
                        .addParam("version", "2.0")
                        .setRequestPath("/v5/app/digital/governmentNews/getListByPage")
                        .setNeedAppId(true)
                        .setNeedAppId(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), new TypeToken<PagerListBean<GovernmentNewsBean>>() {
                }.getType());
    }

    /**
     * 上报新闻阅读数
     */
    public Observable<String> readNewsNumber(int newsId) {
        // Unlike the list requests, this one adds only newsId and appType as parameters, with no
        // appId or version, and hits the handleReadNumber path.
        int appType = CompanySelectHelper.isPersonalSelected() ? 2 : 1;
        return BaseApi.getInstance().tagMapTypePlain2("/v5/app/digital/governmentNews/handleReadNumber",
                new ReqParamsMerge()
                        .addParam("newsId", newsId + "")
                        .addParam("appType", appType + "")
                        .setNeedAppId(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), new TypeToken<String>() {
                }.getType());
    }
}
