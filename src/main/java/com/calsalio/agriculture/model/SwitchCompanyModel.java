/*
 * Wraps the requests used when the user switches between companies: switching the active company,
 * paging the user's company lists, and fetching resource permissions and third-party app tokens.
 * Every method builds its parameters through a ReqParamsMerge chain that adds appId and asks for
 * HTTPS, an access token and a timestamp. Each method returns an Observable without subscribing to
 * it, so nothing is sent until the caller subscribes. The two paged list methods cast the result,
 * run the work on the io scheduler and deliver on the main thread; the other three leave the
 * choice of threads to the caller. The class holds no state.
 */
package com.calsalio.agriculture.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.AccountPermissionBean;
import com.calsalio.agriculture.bean.auth.CompanyBean;
import com.calsalio.agriculture.bean.auth.ThirdAppTokent;
import com.calsalio.agriculture.utils.TypeUtil;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SwitchCompanyModel {

    /**
     * 切换公司
     */
    public
    Observable<String> switchCompany(int mechanismId) {
        // mechanismId is sent as its decimal string, so 42 becomes "42". The response is requested
        // as String.class through tagMapClassPlain, not through a TypeToken as in the other
        // methods.
        return BaseApi.getInstance()
                .tagMapClassPlain(
                        "/v4/app/agriculture/common/switchCompany",
                        new ReqParamsMerge()
                                .addParam("appId",
                                        AppConstant.APPID)
                                .addParam("mechanismId",
                                        String.valueOf(mechanismId))
                                .setRequestPath(
                                        "/v4/app/agriculture/common/switchCompany")
                                .setUseHttps(true)

                                .setNeedAccessToken(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        String.class);
    }

    /**
     * 我的单位网点列表
     */
    public
    Observable<PagerListBean<CompanyBean>> getMyCompanyList(int pageIndex, int pageRows) {
        // pageIndex and pageRows are sent as strings with no range check, so zero or negative
        // values reach the request as given. The map only retypes the emitted Object as the paged
        // bean. subscribeOn(io) then runs the request off the main thread, and observeOn delivers
        // the result on it.
        return BaseApi.getInstance()
                .tagMapTypePlain2("/v4/app/agriculture/common/myCompanyList",
                        new ReqParamsMerge().addParam(
                                "appId",
                                AppConstant.APPID)
                                .addParam("pageIndex", String.valueOf(pageIndex))
                                .addParam("pageRows", String.valueOf(pageRows))
                                .setRequestPath(
                                        "/v4/app/agriculture/common/myCompanyList")
                                .setUseHttps(true)

                                .setNeedAccessToken(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        new TypeToken<PagerListBean<CompanyBean>>() {
                        }.getType())
                .map((Func1<Object, PagerListBean<CompanyBean>>) o -> (PagerListBean<CompanyBean>) o)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public
    Observable<PagerListBean<CompanyBean>> getMyCompanyListDigital(int pageIndex, int pageRows) {
        // Same request shape, cast and threading as getMyCompanyList, sent to the digital company
        // list path.
        return BaseApi.getInstance()
                .tagMapTypePlain2("/v4/app/agriculture/common/myCompanyListDigital",
                        new ReqParamsMerge().addParam(
                                "appId",
                                AppConstant.APPID)
                                .addParam("pageIndex", String.valueOf(pageIndex))
                                .addParam("pageRows", String.valueOf(pageRows))
                                .setRequestPath(
                                        "/v4/app/agriculture/common/myCompanyListDigital")
                                .setUseHttps(true)

                                .setNeedAccessToken(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        new TypeToken<PagerListBean<CompanyBean>>() {
                        }.getType())
                .map((Func1<Object, PagerListBean<CompanyBean>>) o -> (PagerListBean<CompanyBean>) o)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public
    Observable<List<AccountPermissionBean>> getUserResources() {
        // Unlike the list methods, no cast or schedulers are applied here, and
        // resolveMethod(false) is set, as in fetchMyFarmland.
        return BaseApi.getInstance()
                .tagMapTypePlain2("/v4/app/agriculture/common/getUserResources",
                        new ReqParamsMerge().addParam(
                                "appId",
                                AppConstant.APPID)
                                .setRequestPath(
                                        "/v4/app/agriculture/common/getUserResources")
                                .setUseHttps(true)
                                .resolveMethod(false)

                                .setNeedAccessToken(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        new TypeToken<List<AccountPermissionBean>>() {
                        }.getType());
    }

    public
    Observable<List<ThirdAppTokent>> getThirdAppTokens() {
        // Sent through tagMapTypePlain9. envType is taken from TypeUtil.getEnvType when the
        // Observable is built, not when it is subscribed.
        return BaseApi.getInstance()
                .tagMapTypePlain9("/v5/app/digital/auth/third",
                        new ReqParamsMerge().addParam(
                                "appId",
                                AppConstant.APPID)
                                .addParam("envType", String.valueOf(TypeUtil.getEnvType()))
                                .setRequestPath(
                                        "/v5/app/digital/auth/third")
                                .setUseHttps(true)
                                .resolveMethod(false)
                                .setNeedAccessToken(true)
                                .setNeedTimestamp(true)
                                .buildParams(),
                        new TypeToken<List<ThirdAppTokent>>() {
                        }.getType());
    }

}
