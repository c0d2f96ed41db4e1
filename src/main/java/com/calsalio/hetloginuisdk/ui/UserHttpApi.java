/*
 * Builds RxJava Observables for two account requests against the host from AppGlobalHost.
 * getUserInfo fetches a HetUserInfoBean by GET, and getAccountsBinded fetches a list of
 * AccountsBindedBean from the third-account bind-list path by POST. Each call creates a fresh
 * HetParamsMerge and HeTHttpApi. It fills the parameter map for that request path with HTTPS,
 * signing, access token and timestamp switched on, then returns the Observable for the caller to
 * subscribe to.
 */
package com.calsalio.hetloginuisdk.ui;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class UserHttpApi
{

    private static UserHttpApi instance = null;

    private UserHttpApi()
    {

    }

    public static UserHttpApi getInstance()
    {

        if (null == instance)
        {
            synchronized (UserHttpApi.class)
            {
                if (null == instance)
                    instance = new UserHttpApi();
            }
        }
        return instance;

    }

    public Observable<ApiResult<HetUserInfoBean>> getUserInfo(){
        String url = HetLoginSDKRequestURL.User.GET_USER_PATH;

        HetParamsMerge paramsMerge = new HetParamsMerge();
        HeTHttpApi heTHttpApi = new HeTHttpApi();

        // The anonymous TypeToken subclass keeps the full generic type ApiResult<HetUserInfoBean>
        // at runtime, which a plain class literal would erase, so Gson can parse the nested bean.
        Type type = new TypeToken<ApiResult<HetUserInfoBean>>()
        {
        }.getType();
        // The builder flags must be set before getParams, because the map is produced from the
        // path and switches chosen so far.
        Map<String, String> params = paramsMerge.setPath(url).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();
        Observable<ApiResult<HetUserInfoBean>> resultObservable = heTHttpApi.get(AppGlobalHost.getHost(), url, params, type);
        return resultObservable;
    }

    public Observable<ApiResult<List<AccountsBindedBean>>> getAccountsBinded(){
        String url = HetLoginSDKRequestURL.ThirdAccount.THIRD_LIST_BIND_PATH;

        HetParamsMerge paramsMerge = new HetParamsMerge();
        HeTHttpApi heTHttpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult<List<AccountsBindedBean>>>()
        {
        }.getType();
        Map<String, String> params = paramsMerge.setPath(url).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();
        // Unlike getUserInfo, this request goes out as POST, although the signed parameter set is
        // built the same way.
        Observable<ApiResult<List<AccountsBindedBean>>> resultObservable = heTHttpApi.post(AppGlobalHost.getHost(), url, params, type);
        return resultObservable;
    }
}
