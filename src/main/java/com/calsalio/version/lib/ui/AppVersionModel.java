/*
 * Builds and sends the upgrade query for one app, returning the request as an Observable composed
 * with RxSchedulers.io_main().
 */
package com.calsalio.version.lib.ui;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.version.lib.api.AppVersionApi;
import com.calsalio.version.lib.bean.AppVersionBean;

import rx.Observable;

/**
 * <p>描述：# app 版本接口 Model </br>
 * </p>
 */

public class AppVersionModel extends BaseRetrofit<AppVersionApi> {

    public Observable<ApiResult<AppVersionBean>> queryAppVersion(String appSign){
        // The same path string is given both to the API call and to setPath on the parameter
        // merge, so the two must stay in step; if getHttpVersion returned "v1", the path would be
        // "/v1/app/cms/app/upgrade/get".
        String path = "/" + AppDelegate.getHttpVersion() + "/app/cms/app/upgrade/get";
        // Sends the caller's appSign with appType fixed at "1", asks for a timestamp, and turns
        // off HTTPS, signing and the access token for this request.
        Observable<ApiResult<AppVersionBean>> observable  = api.getAppVersion(path,
                new HetParamsMerge()
                        .add("appSign",appSign)
                        .add("appType","1")
                        .setPath(path).isHttps(false).sign(false).accessToken(false).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<AppVersionBean>>io_main());
        return observable;
    }
}
