/*
 * Bridges H5 page requests to the app's HTTP stack by turning JSON parameter strings into signed
 * query or form maps. Most methods follow the same path: parse the JSON into a key-sorted TreeMap,
 * then feed it to a HetParamsMerge together with the path and the HTTPS, timestamp, token and
 * signing flags. getParams() is called last to build the final map. The map is then sent through
 * the Retrofit UserApi service or a HeTHttpApi instance. Service calls are composed with
 * RxSchedulers' io-to-main transformer. getInstance() rebuilds the service every time it is
 * called, so service is set before any request method runs.
 */
package com.calsalio.h5.sdk.mvp.api;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5HttpParamBean;
import com.calsalio.h5.sdk.bean.H5UserBean;
import com.calsalio.h5.sdk.user.api.UserApi;
import com.calsalio.log.Logc;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;

/**
 * <p>描述：H5的用户相关api</p>
 */
public class H5HttpRequestApi {
    private static H5HttpRequestApi instance;
    private UserApi service;
    private final String defaultMethod = "GET";
    private final String defaultNeedSign = "1";


    private H5HttpRequestApi() {
    }

    public static H5HttpRequestApi getInstance() {
        if (instance == null) {
            synchronized (H5HttpRequestApi.class) {
                if (instance == null) {
                    instance = new H5HttpRequestApi();
                }
            }
        }
        instance.initService();
        return instance;
    }

    /**
     * 判断 是否是 字符串类型
     */
    private boolean isString(Object data) {
        if (data instanceof String) {
            return true;
        } else {
            return false;
        }
    }

    private void initService() {
        // The OkHttp tag is built from this class's name, so every service created here carries
        // the same tag.
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(UserApi.class);
    }

    /**
     * h5代理请求
     *
     * @param path
     * @param json
     * @param method
     * @return
     */
    public Observable<String> request(String path, String json, String method) {
        Logc.trace("===>path" + path + ",json:" + json + ",method:" + method);
        HeTHttpApi user = new HeTHttpApi();
        Type type = new TypeToken<TreeMap<String, String>>() {
        }.getType();
        TreeMap<String, String> paramsTemp = null;
        // Blank input or a literal "{}" leaves paramsTemp null. A GET then sends the path
        // unchanged, and a POST passes a null map. Nested JSON objects or arrays cannot be read as
        // String values and make fromJson throw.
        if (!TextUtils.isEmpty(json) && !json.equals("{}")) {
            Gson gson = new Gson();
            paramsTemp = gson.fromJson(json, type);
        }

        Type returnType = new TypeToken<String>() {
        }.getType();
        if (method.equalsIgnoreCase("GET")) {
            if (paramsTemp != null && !paramsTemp.isEmpty()) {
                Uri.Builder builder = Uri.parse(path).buildUpon();
                for (Map.Entry<String, String> entry : paramsTemp.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                path = builder.build().toString();
            }
            return user.getUrl(path, returnType);
        } else {
            return user.postUrl(path, paramsTemp, returnType);
        }
    }


    /**
     * 获取设备信息
     *
     * @param deviceId
     */
    public Observable<DeviceBean> getDeviceInfo(String deviceId) {
        // A configured device prefix replaces the HTTP-version segment; for example, prefix "p"
        // gives "/p/device/getDeviceInfo".
        String path = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceInfo";
        if (AppNetDelegate.httpPrefixDevice != null) {
            path = "/" + AppNetDelegate.httpPrefixDevice + "/device/getDeviceInfo";
        }

        // The flags and setPath are applied before getParams(), which builds the map from them
        // together with deviceId, version and appType.
        TreeMap<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("version", "1.1")
                .add("appType", "1")
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getDeviceInfo(path, params).compose(RxSchedulers._io_main());
    }


    /**
     * 获取用户信息
     */
    public Observable<H5UserBean> getUserInfo() {
        // Path precedence: the version path, then the user prefix, then an ApiConfig path for
        // "user/get". Each one overrides the one before it.
        String path =  "/" + AppDelegate.getHttpVersion() + "/user/get";
        if (AppNetDelegate.httpPrefixUser != null) {
            path =  "/" + AppNetDelegate.httpPrefixUser + "/user/get";
        }

        HetParamsMerge requestParams = new HetParamsMerge()
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);

        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("user/get");
        if (apiConfig != null) {
            path = apiConfig.getPath();
        }

        // setPath runs after the ApiConfig lookup so that the parameters are built for the path
        // that is actually requested.
        requestParams.setPath(path);

        // Only an ApiConfig that marks the call as GET switches to signget and queryUserData.
        // Otherwise, including when no config exists, getUserInfo is used with a plain sign.
        if (apiConfig != null && apiConfig.isGet()) {
            requestParams.signget(true);
            TreeMap<String, String> params = requestParams.getParams();
            return service.queryUserData(path, params).compose(RxSchedulers._io_main());
        }

        TreeMap<String, String> params = requestParams.getParams();
        return service.getUserInfo(path, params).compose(RxSchedulers._io_main());
    }


    /**
     * 代理请求
     */
    public Observable<String> requestWithParamBean(String host, String path, String json) {
        Logc.trace("===>host" + host + ",path:" + path + ",paramJson:" + json);

        HeTHttpApi app = new HeTHttpApi();
        Type type = new TypeToken<H5HttpParamBean>() {
        }.getType();
        // Returns null rather than an Observable for blank JSON, for "{}", or for JSON that parses
        // to null, so callers must check for null before subscribing.
        if (TextUtils.isEmpty(json) || json.equals("{}")) {
            return null;
        }

        Gson gson = new Gson();
        H5HttpParamBean paramBean = gson.fromJson(json, type);
        if (paramBean == null) {
            return null;
        }
        Type returnType = new TypeToken<String>() {
        }.getType();

        HetParamsMerge reqParams = new HetParamsMerge(host);
        // Each numeric flag is off only when it is 0. Any other value, such as 2, turns it on.
        reqParams.isHttps(paramBean.getIsHttps() == 0 ? false : true);
        reqParams.timeStamp(paramBean.getNeedTimeStamp() == 0 ? false : true);
        reqParams.accessToken(paramBean.getNeedAccessToken() == 0 ? false : true);
        //是否需要添加app ID
        reqParams.needAppId(paramBean.getNeedAppId() == 0 ? false : true);
        reqParams.setPath(path);


        // Gson holds data either as a String or as a Map parsed from a JSON object. A String is
        // parsed again into a TreeMap and a Map is copied into one. Any other type, such as a list
        // or a number, adds no parameters.
        Object data = paramBean.getData();
        if (data == null || TextUtils.isEmpty(data.toString())) {
            //不进行参数的合并
        } else {
            //判断是否是map 然后进行合并
            if (isString(data)) {

                if (!TextUtils.isEmpty(data.toString()) && !data.equals("{}")) {

                    Gson dataGson = new Gson();
                    Type dataType = new TypeToken<TreeMap<String, String>>() {
                    }.getType();
                    TreeMap<String, String> paramsTemp = dataGson.fromJson(data.toString(), dataType);
                    reqParams.addMap(paramsTemp);
                }
            } else if (data instanceof Map) {
                Map<String, String> tempData = (Map<String, String>) data;
                TreeMap<String, String> paramsTemp = new TreeMap<>();
                paramsTemp.putAll(tempData);
                reqParams.addMap(paramsTemp);
            }
        }

        // Only a method equal to POST, in any case, posts with sign. An empty or any other method
        // falls back to GET with signget, and needSign decides whether either signature is added.
        if (!TextUtils.isEmpty(paramBean.getMethod()) && paramBean.getMethod().toUpperCase().equals("POST")) {
            reqParams.sign(paramBean.getNeedSign() == 0 ? false : true);
            return app.post(host, path, reqParams.getParams(), returnType);
        } else {
            reqParams.signget(paramBean.getNeedSign() == 0 ? false : true);
            return app.get(host, path, reqParams.getParams(), returnType);
        }
    }

    /**
     * 按参数请求
     */
    public Observable<ApiResult<Object>> requestWithParams(String path, TreeMap<String, String> params,
                                                           int getOrPost, int needSign) {
        Logc.trace("===>path" + path + ",getOrPost:" + getOrPost + ",needSign:" + needSign + ",params:" + (params == null ? null : params.toString()));
        // On the open platform, when the host text contains "dp" or "50", the path is moved under
        // the open prefix unless it is already there. With version v1, "/v1/device/list" becomes
        // "/v1/app/open/device/list".
        if (AppNetDelegate.IS_OPEN_PLATFORM) {
            String host = AppGlobalHost.getHost();
            if (host.contains("dp") || host.contains("50")) {
                if (!path.contains("/" + AppDelegate.getHttpVersion() + "/app/open")) {
                    String temp = path.replace("/" + AppDelegate.getHttpVersion(), "");
                    path = "/" + AppDelegate.getHttpVersion() + "/app/open" + temp;
                }
            }

        }

        // getOrPost equal to 1 sends a GET that is always signed. Any other value posts, and signs
        // only when needSign is 1.
        if (getOrPost == 1) {
            return service.queryFormResult(path, new HetParamsMerge()
                    .addMap(params)
                    .setPath(path)
                    .isHttps(true)
                    .signget(true)
                    .accessToken(true)
                    .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<Object>>io_main());
        } else {
            return service.submitFormResult(path, new HetParamsMerge()
                    .addMap(params)
                    .setPath(path)
                    .isHttps(true)
                    .sign(needSign == 1 ? true : false)
                    .accessToken(true)
                    .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<Object>>io_main());
        }
    }

    /**
     * 请求-jSon
     */
    public Observable<ApiResult<Object>> requestJson(String path, String json,
                                                     String method, String needSign) {
        Logc.trace("===>path" + path + ",json:" + json
                + ",method:" + method + ",needSign:" + needSign);
        // Applies the same open-platform path rewrite as requestWithParams, before the path is
        // used for signing.
        if (AppNetDelegate.IS_OPEN_PLATFORM) {
            String host = AppGlobalHost.getHost();
            if (host.contains("dp") || host.contains("50")) {
                if (!path.contains("/" + AppDelegate.getHttpVersion() + "/app/open")) {
                    String temp = path.replace("/" + AppDelegate.getHttpVersion(), "");
                    path = "/" + AppDelegate.getHttpVersion() + "/app/open" + temp;
                }
            }

        }


        TreeMap<String, String> fromJson = null;
        // Malformed JSON is caught and printed. fromJson stays null, so the request is still sent,
        // but without the caller's parameters.
        if (!TextUtils.isEmpty(json)) {

            try {

                Type type = new TypeToken<TreeMap<String, String>>() {
                }.getType();
                Gson gson = new Gson();
                fromJson = gson.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HetParamsMerge reqParams = null;
        // An absolute URL goes to the HetParamsMerge constructor instead of setPath. The same path
        // string is passed to the service in both cases.
        if (path != null && path.startsWith("http")) {
            reqParams = new HetParamsMerge(path);
        } else {
            reqParams = new HetParamsMerge();
            reqParams.setPath(path);
        }


        if (fromJson != null)
            reqParams.addMap(fromJson);

        reqParams.isHttps(true);
        reqParams.accessToken(true);
        reqParams.timeStamp(true);

        Observable<ApiResult<Object>> result = null;

        // GET uses signget and any other method sends a form POST with sign. Signing is on only
        // when needSign is "1", ignoring case. method and needSign must be non-null, or a
        // NullPointerException is thrown here.
        if (method.equalsIgnoreCase("GET")) {
            reqParams.signget(needSign.equalsIgnoreCase("1") ? true : false);
            TreeMap<String, String> params = reqParams.getParams();
            result = service.queryFormResult(path, params);
            return result.compose(RxSchedulers.<ApiResult<Object>>io_main());
        } else {
            reqParams.sign(needSign.equalsIgnoreCase("1") ? true : false);
            TreeMap<String, String> params = reqParams.getParams();
            result = service.submitFormResult(path, params);
            return result.compose(RxSchedulers.<ApiResult<Object>>io_main());
        }

    }


    /**
     * 请求并返回String
     */
    public Observable<String> requestJsonAsString(String path, String json,
                                                  String method, String needSign) {
        Logc.trace("===>path" + path + ",json:" + json
                + ",method:" + method + ",needSign:" + needSign);
        if (AppNetDelegate.IS_OPEN_PLATFORM) {
            String host = AppGlobalHost.getHost();
            if (host.contains("dp") || host.contains("50")) {
                if (!path.contains("/" + AppDelegate.getHttpVersion() + "/app/open")) {
                    String temp = path.replace("/" + AppDelegate.getHttpVersion(), "");
                    path = "/" + AppDelegate.getHttpVersion() + "/app/open" + temp;
                }
            }
        }


        TreeMap<String, String> fromJson = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                Type type = new TypeToken<TreeMap<String, String>>() {
                }.getType();
                Gson gson = new Gson();
                fromJson = gson.fromJson(json, type);

                // Null JSON values become empty strings, so {"a":null} yields a="" and every key
                // still reaches the request map. JSON that parses to null makes keySet throw,
                // which the catch prints, leaving the parameters out.
                for (String key : fromJson.keySet()) {
                    if (fromJson.get(key) == null) {
                        fromJson.put(key, "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HetParamsMerge reqParams = null;
        if (path != null && path.startsWith("http")) {
            reqParams = new HetParamsMerge(path);
        } else {
            reqParams = new HetParamsMerge();
            reqParams.setPath(path);
        }


        if (fromJson != null)
            reqParams.addMap(fromJson);

        reqParams.isHttps(true);
        reqParams.accessToken(true);
        reqParams.timeStamp(true);

        Observable<String> result = null;

        // Same branching as requestJson, but the result is a String observable from queryRawString
        // or submitRawForm instead of an ApiResult.
        if (method.equalsIgnoreCase("GET")) {
            reqParams.signget(needSign.equalsIgnoreCase("1") ? true : false);
            TreeMap<String, String> params = reqParams.getParams();
            result = service.queryRawString(path, params);
            return result.compose(RxSchedulers.<String>io_main());
        } else {
            reqParams.sign(needSign.equalsIgnoreCase("1") ? true : false);
            TreeMap<String, String> params = reqParams.getParams();
            result = service.submitRawForm(path, params);
            return result.compose(RxSchedulers.<String>io_main());
        }


    }
}
