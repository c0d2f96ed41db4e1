/*
 * Builds HTTP requests for H5 pages and returns RxJava Observables. Each method turns JSON or a
 * map from the page into sorted parameter maps. Most feed them to ReqParamsMerge, which applies
 * HTTPS, timestamp and signing flags and carries the caller's appId and accessToken. Requests go
 * out through HeTHttpApi or the Retrofit UserApi service. The singleton rebuilds that service on
 * every getInstance call. requestWithParams, requestApiResult and requestString share the same
 * open-platform path rewrite before the request is built.
 */
package com.calsalio.agriculture.bridge.edu;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5HttpParamBean;
import com.calsalio.h5.sdk.bean.H5UserBean;
import com.calsalio.h5.sdk.user.api.UserApi;
import com.calsalio.http.params.AppParamsType;
import com.calsalio.http.params.ReqParamsMerge;
import com.calsalio.log.Logc;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;


public class EduH5HttpRequestApi {

    private static EduH5HttpRequestApi instance;
    /**
     * Retrofit service, replaced on every getInstance call by initApi.
     */
    private UserApi retrofitApi;

    private final String defaultMethod = "GET";
    private final String defaultNeedSign ="1";

    private EduH5HttpRequestApi() {
    }

    public static EduH5HttpRequestApi getInstance() {
        if (instance == null) {
            synchronized (EduH5HttpRequestApi.class) {
                if (instance == null) {
                    instance = new EduH5HttpRequestApi();
                }
            }
        }
        // Runs on every call, not just the first, so the Retrofit service is rebuilt each time
        // getInstance is used.
        instance.initApi();
        return instance;
    }

    private boolean isString(Object object) {
        if (object instanceof String) {
            return true;
        }
        return false;
    }
    private void initApi() {
        retrofitApi = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName()))
                .create(UserApi.class);
    }

    /**
     * Sends the page's JSON parameters as a query string for GET, or as a map for POST, through
     * HeTHttpApi without ReqParamsMerge. method must be non-null, and anything other than GET in
     * any case is posted.
     */
    public Observable<String> request(String url, String enCodeParam, String method,String appId,String accessToken) {
        Logc.debug("===>path" + url + ",json:" + enCodeParam  + ",method:" + method);
        HeTHttpApi httpApi = new HeTHttpApi();
        boolean isGet = method.equalsIgnoreCase("GET");
        TreeMap<String, String> paramMap = null;
        // An empty string or "{}" leaves paramMap null, and the JSON must be a flat object of
        // string values to fit the TreeMap type.
        if (!TextUtils.isEmpty(enCodeParam) && !enCodeParam.equals("{}")) {
            Type type = new TypeToken<TreeMap<String, String>>() {
            }.getType();
            paramMap = new Gson().fromJson(enCodeParam, type);
        }
        Type requestType = new TypeToken<String>() {
        }.getType();

        if (isGet) {
            if (paramMap != null && !paramMap.isEmpty()) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                // The TreeMap yields keys in sorted order, so params {"b":"2","a":"1"} on path /x
                // give /x?a=1&b=2, with values encoded by Uri.Builder.
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                url = builder.build().toString();
            }
            return httpApi.getUrl(url,requestType);
        } else {
            // paramMap is null here when no parameters were given.
            return httpApi.postUrl(url,paramMap,requestType);
        }
    }



    /**
     * Sends the device id with fixed version and appType values. With an http version of v1 the
     * path is /v1/device/getDeviceInfo. Here ReqParamsMerge adds token, appId and timestamp
     * itself, unlike the proxy methods.
     */
    public Observable<DeviceBean> getDeviceInfo(String deviceCode) {
        String path = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceInfo";

        return retrofitApi.getDeviceInfo(path, new ReqParamsMerge()
                .addParam("deviceId", deviceCode)
                .addParam("version", "1.1")
                .addParam("appType", "1")
                .setAppType(AppParamsType.APP_CAMPUS)
                .setRequestPath(path)
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedAppId(true)
                .setNeedTimestamp(true)
                .buildParams()).compose(RxSchedulers._io_main());

    }

    /**
     * Same request setup as getDeviceInfo but with no extra parameters.
     */
    public Observable<H5UserBean> getUserInfo() {

        String path = "/" + AppDelegate.getHttpVersion() + "/user/get";
        return retrofitApi.getUserInfo(path, new ReqParamsMerge()
                .setAppType(AppParamsType.APP_CAMPUS)
                .setRequestPath(path)
                .setUseHttps(true)
                .resolveMethod(false)
                .setNeedAccessToken(true)
                .setNeedAppId(true)
                .setNeedTimestamp(true)
                .buildParams()).compose(RxSchedulers._io_main());

    }


    /**
     * Proxies a request described by H5HttpParamBean JSON. Returns null rather than an Observable
     * when paramJson is empty, "{}" or parses to null, so callers must check before subscribing.
     */
    public Observable<String> proxyRequest(String url, String path, String
            paramJson, String appId, String accessToken) {
        Logc.debug("===>host" + url + ",path:" + path + ",paramJson:" + paramJson);
        HeTHttpApi httpApi = new HeTHttpApi();
        boolean needSign = true;
        boolean isPost = false;
        H5HttpParamBean bean;
        if (!TextUtils.isEmpty(paramJson) && !paramJson.equals("{}")) {
            Type type = new TypeToken<H5HttpParamBean>() {
            }.getType();
            bean = new Gson().fromJson(paramJson, type);
            if (bean != null) {
                Type requestType = new TypeToken<String>() {
                }.getType();
                ReqParamsMerge reqParamsMerge = new ReqParamsMerge(url);
                // Integer flags in the bean map 0 to false and any other value to true. appId and
                // accessToken are added as plain parameters from the arguments instead of being
                // supplied by ReqParamsMerge.
                reqParamsMerge
                        .setUseHttps(bean.getIsHttps() == 0 ? false : true)
                        .setNeedTimestamp(bean.getNeedTimeStamp() == 0 ? false : true)
                        .setNeedAccessToken(false)
                        .addParam("accessToken", accessToken)
                        .setNeedAppId(false)
                        .addParam("appId", appId)
                        .setRequestPath(path);

                Object data = bean.getData();

                // data may be a JSON string, which is parsed again into a sorted map, or an object
                // Gson already exposes as a Map, which is copied into a TreeMap. Any other type
                // adds no parameters.
                if (data != null && !TextUtils.isEmpty(data.toString())) {
                    if(data instanceof String){
                        if (!TextUtils.isEmpty(data.toString()) && !data.equals("{}")) {
                            Type mapType = new TypeToken<TreeMap<String, String>>() {
                            }.getType();
                            reqParamsMerge.putAllParams(new Gson().fromJson(data.toString(), mapType));
                        }
                    }else if(data instanceof Map){
                        Map<String, String> maps =  (Map<String, String>) data;
                        TreeMap<String, String> treeMap = new TreeMap<String, String>();
                        treeMap.putAll(maps);
                        reqParamsMerge.putAllParams(treeMap);
                    }
                }
                // Only a method equal to POST, ignoring case, is posted; an empty or other method
                // falls back to GET.
                if (!TextUtils.isEmpty(bean.getMethod())) {
                    isPost = bean.getMethod().toUpperCase().equals("POST");
                }
                needSign = bean.getNeedSign() == 0 ? false : true;
                // needSign goes to resolveMethod for POST and to useGet for GET, the same split
                // the other methods use.
                if (isPost) {
                    reqParamsMerge.resolveMethod(needSign);
                    return httpApi.post(url, path, reqParamsMerge.buildParams(), requestType);
                } else {
                    reqParamsMerge.useGet(needSign);
                    return httpApi.get(url, path, reqParamsMerge.buildParams(), requestType);
                }
            }
        }
        return null;
    }

    /**
     * Sends a prepared map through the Retrofit form endpoints. paramMaps must be non-null because
     * appId and accessToken are written into it, which also changes the caller's map. isGet and
     * needSign count as true only when equal to 1.
     */
    public Observable<ApiResult<Object>> requestWithParams(String title, TreeMap<String, String> paramMaps, int
            isGet, int needSign,String appId,String accessToken) {
        Logc.debug("===>path" + title + ",getOrPost:" + isGet + ",needSign:" + needSign + ",params:" + (paramMaps == null ? null
                : paramMaps.toString()));
        // On open-platform hosts the path is routed under /app/open
        if (AppNetDelegate.IS_OPEN_PLATFORM) {
            String host = AppGlobalHost.getHost();
            // The rewrite applies only when the host contains either substring. With an http
            // version of v1, /v1/user/get becomes /v1/app/open/user/get, and a path already
            // containing /v1/app/open is left alone.
            if (host.contains("dp") || host.contains("50")) {
                boolean isOpenPlateUrl = title.contains("/" + AppDelegate.getHttpVersion() + "/app/open");
                if (!isOpenPlateUrl) {
                    // replace removes every occurrence of the version segment, not only the
                    // leading one.
                    String tempUrl = title.replace("/" + AppDelegate.getHttpVersion(), "");
                    title  = "/" + AppDelegate.getHttpVersion() + "/app/open" + tempUrl;
                }
            }
        }
        paramMaps.put("appId",appId);
        paramMaps.put("accessToken",accessToken);
        if (isGet == 1 ) {
            return retrofitApi.queryFormResult(title, new ReqParamsMerge()
                    .putAllParams(paramMaps)
                    .setRequestPath(title)
                    .setUseHttps(true)
                    .useGet(needSign == 1)
                    .setNeedAccessToken(false)
                    .setNeedAppId(false)
                    .setNeedTimestamp(true)
                    .buildParams())
                    .compose(RxSchedulers.io_main());
        } else {
            return retrofitApi.submitFormResult(title, new ReqParamsMerge()
                    .putAllParams(paramMaps)
                    .setRequestPath(title)
                    .setUseHttps(true)
                    .resolveMethod(needSign == 1)
                    .setNeedAccessToken(false)
                    .setNeedAppId(false)
                    .setNeedTimestamp(true)
                    .buildParams())
                    .compose(RxSchedulers.io_main());
        }
    }

    /**
     * Parses the page's JSON into parameters and calls the form endpoints that return ApiResult. A
     * url starting with http goes to the ReqParamsMerge URL constructor, and anything else is set
     * as the request path. Signing is on only when needSign is "1", ignoring case.
     */
    public Observable<ApiResult<Object>> requestApiResult(String url, String enCodeParam, String method, String needSign,String appId,String accessToken) {
        Logc.debug("===>path" + url + ",json:" + enCodeParam + ",method:" + method + ",needSign:" + needSign);
        // On open-platform hosts the path is routed under /app/open
        if (AppNetDelegate.IS_OPEN_PLATFORM) {
            String host = AppGlobalHost.getHost();
            if (host.contains("dp") || host.contains("50")) {
                boolean isOpenPlateUrl = url.contains("/" + AppDelegate.getHttpVersion() + "/app/open");
                if (!isOpenPlateUrl) {
                    String tempUrl = url.replace("/" + AppDelegate.getHttpVersion(), "");
                    url  = "/" + AppDelegate.getHttpVersion() + "/app/open" + tempUrl;
                }
            }
        }
        boolean isGet = method.equalsIgnoreCase("GET");
        TreeMap<String, String> paramMap = null;
        if (!TextUtils.isEmpty(enCodeParam)) {
            Type type = new TypeToken<TreeMap<String, String>>() {
            }.getType();
            // Malformed JSON is printed and swallowed, so the request still goes out with only
            // appId, accessToken and the merge's own additions.
            try {
                paramMap = new Gson().fromJson(enCodeParam, type);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        ReqParamsMerge paramsMerge;

        if (null != url && url.startsWith("http")) {
            paramsMerge = new ReqParamsMerge(url);
        } else {
            paramsMerge = new ReqParamsMerge();
            paramsMerge.setRequestPath(url);
        }
        if (null != paramMap) {
            paramsMerge.putAllParams(paramMap);
        }

        if (isGet) {
            paramsMerge.setUseHttps(true).setNeedTimestamp(true).setNeedAppId(false).addParam("appId",appId).setNeedAccessToken(false).addParam("accessToken",accessToken).useGet(needSign.equalsIgnoreCase("1"));
            TreeMap<String, String> params = paramsMerge.buildParams();
            return retrofitApi.queryFormResult(url, params).compose(RxSchedulers.io_main());
        } else {
            paramsMerge.setUseHttps(true).setNeedTimestamp(true).setNeedAppId(false).addParam("appId",appId).setNeedAccessToken(false).addParam("accessToken",accessToken).resolveMethod(needSign.equalsIgnoreCase("1"));
            TreeMap<String, String> params = paramsMerge.buildParams();
            return retrofitApi.submitFormResult(url, params).compose(RxSchedulers.io_main());
        }
    }


    /**
     * Same flow as requestApiResult but through the raw-string endpoints, so the response comes
     * back as a String instead of ApiResult.
     */
    public Observable<String> requestString(String url, String enCodeParam, String method, String needSign,String appId,String accessToken) {
        Logc.debug("===>path" + url + ",json:" + enCodeParam + ",method:" + method + ",needSign:" + needSign);
        // On open-platform hosts the path is routed under /app/open
        if (AppNetDelegate.IS_OPEN_PLATFORM) {
            String host = AppGlobalHost.getHost();
            if (host.contains("dp") || host.contains("50")) {
                boolean isOpenPlateUrl = url.contains("/" + AppDelegate.getHttpVersion() + "/app/open");
                if (!isOpenPlateUrl) {
                    String tempUrl = url.replace("/" + AppDelegate.getHttpVersion(), "");
                    url  = "/" + AppDelegate.getHttpVersion() + "/app/open" + tempUrl;
                }
            }
        }
        boolean isGet = method.equalsIgnoreCase("GET");
        TreeMap<String, String> paramMap = null;
        if (!TextUtils.isEmpty(enCodeParam)) {
            Type type = new TypeToken<TreeMap<String, String>>() {
            }.getType();
            try {
                paramMap = new Gson().fromJson(enCodeParam, type);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        ReqParamsMerge paramsMerge;

        if (null != url && url.startsWith("http")) {
            paramsMerge = new ReqParamsMerge(url);
        } else {
            paramsMerge = new ReqParamsMerge();
            paramsMerge.setRequestPath(url);
        }
        if (null != paramMap) {
            paramsMerge.putAllParams(paramMap);
        }

        if (isGet) {
            paramsMerge.setUseHttps(true).setNeedTimestamp(true).setNeedAppId(false).addParam("appId",appId).setNeedAccessToken(false).addParam("accessToken",accessToken).useGet(needSign.equalsIgnoreCase("1"));
            TreeMap<String, String> params = paramsMerge.buildParams();
            return retrofitApi.queryRawString(url, params).compose(RxSchedulers.io_main());
        } else {
            paramsMerge.setUseHttps(true).setNeedTimestamp(true).setNeedAppId(false).addParam("appId",appId).setNeedAccessToken(false).addParam("accessToken",accessToken).resolveMethod(needSign.equalsIgnoreCase("1"));
            TreeMap<String, String> params = paramsMerge.buildParams();
            return retrofitApi.submitRawForm(url, params).compose(RxSchedulers.io_main());
        }
    }


}
