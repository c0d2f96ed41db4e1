/*
 * Fetches message data over HTTP and returns it as Rx Observables of ApiResult, with each result
 * parsed by Gson into a concrete bean type. Each request method works the same way. It collects
 * parameters and flags in a HetParamsMerge, then asks AppNetDelegate for a config keyed by the
 * endpoint path. When a config exists, it swaps in the config's path and applies the config, and a
 * POST config sends a post at once. Otherwise the request is marked with signget and sent as a GET
 * to AppGlobalHost's host. One lazily created MessApi instance is shared by all callers.
 */
package com.calsalio.message.sdk.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

public class MessApi {


    private static MessApi instance;

    private MessApi() {
    }


    /**
     * Creates the instance on the first call only. The second null check inside the lock stops a
     * thread that waited on the lock from building another one.
     */
    public static MessApi getInstance() {
        if (instance == null) {
            synchronized (MessApi.class) {
                if (instance == null) {
                    instance = new MessApi();
                }
            }
        }
        return instance;
    }


    public Observable<ApiResult<MessageBean>> getMessage(String messageId) {
        String path = "/" + AppDelegate.getHttpVersion() + "/app/cms/message/get";
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // A null or empty id is left out of the parameters rather than sent blank.
        if (!TextUtils.isEmpty(messageId))
            hetParamsMerge.add("messageId", messageId);
        // The access token is added only when a user is logged in, so the request can still go out
        // while logged out.
        boolean accessToken = TokenManager.getInstance().isLogin() ? true : false;
        hetParamsMerge.add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(accessToken)
                .timeStamp(true);
        HeTHttpApi httpApi = new HeTHttpApi();
        // The anonymous TypeToken subclass keeps the full generic type ApiResult<MessageBean>, so
        // Gson can fill the nested bean and not leave it as a raw map.
        Type type = new TypeToken<ApiResult<MessageBean>>() {
        }.getType();
        // a server-side config may override the path and request method
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("app/cms/message/get");
        // With a config, the path built above is replaced. The GET fallback below then also uses
        // the config's path, not the default one.
        if (apiConfig != null) {
            path = apiConfig.getPath();
            hetParamsMerge.fixConfig(apiConfig);
            if (apiConfig.isPost()) {
                return httpApi.post(AppGlobalHost.getHost(), path, hetParamsMerge.getParams(), type);
            }
        }

        // signget is set only for GET. The POST branch has already returned by this point.
        hetParamsMerge.signget(true);
        return httpApi.get(AppGlobalHost.getHost(), path, hetParamsMerge.getParams(), type);
    }


    /**
     * Unlike getMessage, it always requests an access token and sends no version or id parameters.
     */
    public Observable<ApiResult<List<MessageTypeBean>>> getMessageTypeList() {
        String path = "/" + AppDelegate.getHttpVersion() + "/app/cms/message/getMsgTypeList";
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true);
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<List<MessageTypeBean>>>() {
        }.getType();
        // a server-side config may override the path and request method
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("app/cms/message/getMsgTypeList");
        if (apiConfig != null) {
            path = apiConfig.getPath();
            hetParamsMerge.fixConfig(apiConfig);
            if (apiConfig.isPost()) {
                return httpApi.post(AppGlobalHost.getHost(), path, hetParamsMerge.getParams(), type);
            }
        }

        hetParamsMerge.signget(true);
        return httpApi.get(AppGlobalHost.getHost(), path, hetParamsMerge.getParams(), type);
    }


}
