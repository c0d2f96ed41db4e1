/*
 * Sends the FAQ help requests: a lazily created shared instance holds a Retrofit proxy of
 * CommonProblemService, and each public method builds its query map with ReqParamsMerge, passes it
 * with the endpoint path to the matching service call, and composes RxSchedulers.io_main onto the
 * result. The request runs only when the caller subscribes to the returned Observable.
 */
package com.calsalio.http.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.http.bean.CommonProblemDetailBean;
import com.calsalio.http.bean.CommonProblemListBean;
import com.calsalio.http.params.ReqParamsMerge;

import rx.Observable;

public class CommonProblemApi {
    private CommonProblemService service;
    private static CommonProblemApi instance;
    private CommonProblemApi(){
        OkHttpTag tag = new OkHttpTag(getClass().getName());
        service = RetrofitManager.getRetrofit(tag).create(CommonProblemService.class);
    }

    public static CommonProblemApi getInstance(){
        // The inner check under the class lock stops two threads that both saw null from each
        // building an instance.
        if(instance == null){
            synchronized (CommonProblemApi.class){
                if(instance == null){
                    instance = new CommonProblemApi();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the shared instance so the next getInstance builds a new one with a fresh service.
     */
    public void clearInstance(){
        instance = null;
    }

    /**
     * 获取问题详情
     * @param faqid
     * @return
     */
    public Observable<ApiResult<CommonProblemDetailBean>> getProblemDetail(int faqid){
        // The endpoint string appears both as the URL path and in setRequestPath, so edit both
        // together; faqid is sent as text, e.g. 12 gives faqId=12.
        return service.fetchProblemDetail("/v1/app/cms/help/getHelp",
                new ReqParamsMerge()
                        .addParam("appId", AppConstant.APPID)
                        .addParam("faqId",String.valueOf(faqid))
                        .setRequestPath("/v1/app/cms/help/getHelp")
                        .setUseHttps(true)
                        .resolveMethod(false)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams())
                .compose(RxSchedulers.<ApiResult<CommonProblemDetailBean>>io_main());
    }

    /**
     * 获取问题列表
     * @param pageIndex
     * @param pageRows
     * @return
     */
    public Observable<ApiResult<CommonProblemListBean>> getProblemList(int pageIndex, int pageRows){
        // Page numbers are sent as text too, e.g. pageIndex 1 and pageRows 20 give pageIndex=1 and
        // pageRows=20.
        return service.fetchProblemList("/v1/app/cms/help/getHelpList",
                new ReqParamsMerge()
                        .addParam("appId",AppConstant.APPID)
                        .addParam("pageIndex",String.valueOf(pageIndex))
                        .addParam("pageRows",String.valueOf(pageRows))
                        .setRequestPath("/v1/app/cms/help/getHelpList")
                        .setUseHttps(true)
                        .resolveMethod(false)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams())
                .compose(RxSchedulers.<ApiResult<CommonProblemListBean>>io_main());
    }
}
