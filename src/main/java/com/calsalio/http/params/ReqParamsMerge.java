/*
 * Builds the parameters of one signed request to the app server, either as a key-sorted map
 * (buildParams) or as multipart parts (buildParts). Callers configure an instance through its
 * chained setters, typically base URL, setRequestPath or applyConfig, method and app type, then
 * call one build method, which adds appId, accessToken and timestamp and finally sign. The sign is
 * an MD5 over the method, the normalized base URL, every map parameter in key order and the app
 * secret, so URL, method and map parameters must be settled before building. Multipart parts added
 * by callers are not covered by the sign.
 */
package com.calsalio.http.params;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.okhttp.body.UploadProgressRequestBody;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.RequestBodyUtils;
import com.calsalio.basic.utils.MD5;
import com.calsalio.http.constant.HttpConstant;
import com.calsalio.http.util.RequestUtils;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * <p>描述：参数合并</p>
 * 1. 按字典排序，参数拼接，用于上传app服务器前参数处理
 * 2. 用于网络请求应用
 */
public class ReqParamsMerge {

    /**
     * A TreeMap keeps keys in natural string order, which fixes their order in buildSign and in
     * the logged URL; a null key throws NullPointerException.
     */
    private TreeMap<String, String> params = new TreeMap<>();

    /**
     * Multipart parts are sent as they are; their contents never enter the sign.
     */
    private List<MultipartBody.Part> parts = new ArrayList<>();

    /**
     * Starts as the host and grows into the full request URL once setRequestPath appends a path;
     * normalizeBaseUrl rewrites its scheme in place.
     */
    private String baseUrl = null;
    private boolean useHttps = true;
    /**
     * Copied from HttpConstant.forceAccessToken when the instance is created.
     */
    private boolean needAccessToken = HttpConstant.forceAccessToken;
    private boolean needAppId = true;
    private boolean needTimestamp = true;
    private boolean needSign = true;
    private String path = null;

    /**
     * 默认以post方式请求
     */
    private String method = ApiConfig.METHOD_POST;
    /**
     * The path as the caller gave it, before RequestUtils.processor rewrites it; used as the
     * lookup key for resetParams and requestMethod.
     */
    private String requestPath;
    private AppParamsType appType = AppParamsType.APP_DEFUALT;

    public ReqParamsMerge(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public ReqParamsMerge() {
        this.baseUrl = AppGlobalHost.getHost();
    }

    private void buildJsonBody(String k, String v) {
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json; charset=UTF-8")
                        , v);
    }


    private String buildUrlWithParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?");
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String p = iterator.next();
            sb.append(p);
            sb.append("=");
            sb.append(params.get(p));
            if (iterator.hasNext()) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    /**
     * 构造common请求参数
     */
    private ReqParamsMerge applyCommonParams() {

        if (params == null) {
            params = new TreeMap<>();
        }

        //appId
        if (needAppId) {

            if (params.containsKey("appId")) {
                params.remove("appId");
            }

            // APP_DEFUALT and any unmatched type, null included, fall to AppConstant.APPID rather
            // than an enum id.
            if (appType == AppParamsType.APP_VILLAGE) {
                params.put("appId", AppParamsType.APP_VILLAGE.getAppId());

            } else if (appType == AppParamsType.APP_IXDARO) {
                params.put("appId", AppParamsType.APP_IXDARO.getAppId());

            } else if (appType == AppParamsType.APP_YANG_LAO_B) {
                params.put("appId", AppParamsType.APP_YANG_LAO_B.getAppId());

            } else if (appType == AppParamsType.APP_YANG_LAO_C) {
                params.put("appId", AppParamsType.APP_YANG_LAO_C.getAppId());

            } else if (appType == AppParamsType.APP_CAMPUS) {
                params.put("appId", AppParamsType.APP_CAMPUS.getAppId());
            } else if (appType == AppParamsType.APP_TEACHER) {
                params.put("appId", AppParamsType.APP_TEACHER.getAppId());
            } else {
                params.put("appId", AppConstant.APPID);

            }
        }


        // Removing first means a caller-supplied accessToken never survives; when no token is
        // found, the parameter is simply absent and the request goes out without it.
        if (needAccessToken) {

            if (params.containsKey("accessToken")) {
                params.remove("accessToken");
            }

            //token获取
            OnDisplayChangeListener iGetToken = TokenHelper.getInstance().getToken();

            // For the five named app types the token comes from the listener held by TokenHelper,
            // each through its own getter; a missing listener or an empty token is logged and no
            // accessToken is sent.
            if (appType == AppParamsType.APP_VILLAGE) {

                if (iGetToken != null) {
                    String villageToken = iGetToken.getVillageToken();

                    if (!TextUtils.isEmpty(villageToken)) {
                        params.put("accessToken", villageToken);
                    } else {
                        Logc.e("digital village token is empty");
                    }

                } else {
                    Logc.e("not implemented IGetToken");
                }


            } else if (appType == AppParamsType.APP_IXDARO) {

                if (iGetToken != null) {
                    String token = iGetToken.getIxdaRoToken();

                    if (!TextUtils.isEmpty(token)) {
                        params.put("accessToken", token);
                    } else {
                        Logc.e("ixdaRoToken is empty");
                    }

                } else {
                    Logc.e("not implemented IGetToken");
                }

            } else if (appType == AppParamsType.APP_YANG_LAO_B) {

                if (iGetToken != null) {
                    String token = iGetToken.getYangLaoBToken();

                    if (!TextUtils.isEmpty(token)) {
                        params.put("accessToken", token);
                    } else {
                        Logc.e("yangLaoB token is empty");
                    }

                } else {
                    Logc.e("not implemented IGetToken");
                }
            } else if (appType == AppParamsType.APP_YANG_LAO_C) {

                if (iGetToken != null) {
                    String token = iGetToken.getYangLaoCToken();

                    if (!TextUtils.isEmpty(token)) {
                        params.put("accessToken", token);
                    } else {
                        Logc.e("yangLaoC token is empty");
                    }

                } else {
                    Logc.e("not implemented IGetToken");
                }
            } else if (appType == AppParamsType.APP_CAMPUS) {

                if (iGetToken != null) {
                    String token = iGetToken.getCampusToken();

                    if (!TextUtils.isEmpty(token)) {
                        params.put("accessToken", token);
                    } else {
                        Logc.e("campus token is empty");
                    }

                } else {
                    Logc.e("not implemented IGetToken");
                }
            }else if(appType == AppParamsType.APP_TEACHER){
                if (iGetToken != null) {
                    String token = iGetToken.getTeacherToken();

                    if (!TextUtils.isEmpty(token)) {
                        params.put("accessToken", token);
                    } else {
                        Logc.e("teacher token is empty");
                    }

                } else {
                    Logc.e("not implemented IGetToken");
                }
            } else {
                // The default type reads TokenManager's auth model and, with no model or an empty
                // token, omits accessToken without logging.
                String token = ((TokenManager.getInstance().getAuthModel() == null) ? ""
                        : TokenManager.getInstance().getAuthModel().getAccessToken());

                if (!TextUtils.isEmpty(token)) {
                    params.put("accessToken", token);
                }
            }

        }

        //time
        if (needTimestamp) {

            if (params.containsKey("timestamp")) {
                params.remove("timestamp");
            }

            //TODO: debug:本地时间验证
            if (HttpConstant.useLocalTimestamp) {
                params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            } else {
                params.put("timestamp", String.valueOf(TokenManager.getInstance()
                        .getTimestamp()));

            }

        }

        //sign,需最后处理，排除header中的参数
        if (needSign) {

            // The old sign is dropped before buildSign reads params, so a previous sign never
            // enters the signed text; this block must stay last so appId, accessToken and
            // timestamp are all signed.
            if (params.containsKey("sign")) {
                params.remove("sign");
            }
            String sign = buildSign();
            params.put("sign", sign);
        }

        return this;
    }

    /**
     * 构造common请求参数，头信息
     */
    private ReqParamsMerge buildMultipartParts() {

        // With signed params on, the map gets its common fields first, so the timestamp and sign
        // parts below reuse exactly the values that were signed.
        if (HttpConstant.useSignedParams) {
            applyCommonParams();    //有参数时，只在签名时获取
        }

        if (parts == null) {
            parts = new ArrayList<>();
        }

        //appId
        if (needAppId) {

            if (parts.contains("appId")) {
                parts.remove("appId");
            }

            // This path always sends AppConstant.APPID and TokenManager's token whatever appType
            // is set; with no auth model the token is sent as an empty string.
            parts.add(MultipartBody.Part.createFormData("appId", AppConstant.APPID));
        }

        //token
        if (needAccessToken) {

            if (parts.contains("accessToken")) {
                parts.remove("accessToken");
            }

            String authValue = (TokenManager.getInstance().getAuthModel() == null) ? "" :
                    TokenManager.getInstance().getAuthModel().getAccessToken();

            parts.add(MultipartBody.Part.createFormData("accessToken", authValue));
        }

        //time
        if (needTimestamp) {

            if (parts.contains("timestamp")) {
                parts.remove("timestamp");
            }

            if (HttpConstant.useSignedParams) {
                String timestamp = params.get("timestamp");
                // Falls back to "0" if the map holds no timestamp.
                timestamp = timestamp == null ? "0" : timestamp;
                parts.add(MultipartBody.Part.createFormData("timestamp", timestamp));

            } else {
                long authTimestamp = TokenManager.getInstance().getTimestamp();
                parts.add(MultipartBody.Part.createFormData("timestamp", String.valueOf(authTimestamp)));
            }
        }

        //sign
        if (needSign) {

            if (parts.contains("sign")) {
                parts.remove("sign");
            }

            // Without signed params, buildSign runs over the map as it stands, which then lacks
            // appId, accessToken and timestamp unless the caller added them.
            String sign = HttpConstant.useSignedParams ? params.get("sign") : buildSign();
            parts.add(MultipartBody.Part.createFormData("sign", sign));
        }

        return this;
    }


    private String normalizeBaseUrl() {
        Logc.d("mUrl=" + baseUrl);
        if (!baseUrl.contains("://")) {
            if (useHttps) {
                baseUrl = "https://" + baseUrl;
            } else {
                baseUrl = "http://" + baseUrl;
            }
        }

        if (!useHttps) {
            if (baseUrl.contains("://")) {
                baseUrl = baseUrl.replace("https://", "http://");
            }
        } else {
            if (baseUrl.contains("://")) {
                baseUrl = baseUrl.replace("http://", "https://");
            }
        }

        Uri httpUri = Uri.parse(baseUrl).buildUpon().build();
        String urlString = httpUri.toString();
        Logc.d("httpUri=" + urlString);
        return urlString;
    }

    /**
     * The global HttpConstant.forceAccessToken overrides a false argument.
     */
    public ReqParamsMerge setNeedAccessToken(boolean needAccessToken) {
        this.needAccessToken = needAccessToken;

        if (HttpConstant.forceAccessToken) {
            this.needAccessToken = true;
        }

        return this;
    }

    /**
     * Overwrites an earlier value for the same key; keys are signed in sorted order regardless of
     * the order they are added.
     */
    public ReqParamsMerge addParam(String key, String value) {

        if (params == null) {
            params = new TreeMap<>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * mediaMold is handed to MediaType.parse as the part's content type; fileName is what the
     * server sees as the file name.
     */
    public ReqParamsMerge addBytesPart(String mediaMold, String fileName, String name, byte[] data) {
        if (parts == null) {
            parts = new ArrayList<>();
        }

        MultipartBody.Part part = MultipartBody.Part.createFormData(name, fileName, RequestBody.create(MediaType
                .parse(mediaMold), data));
        parts.add(part);

        return this;
    }

    public ReqParamsMerge addImagePart(String name, byte[] data) {
        if (parts == null) {
            parts = new ArrayList<>();
        }

        MultipartBody.Part part = MultipartBody.Part.createFormData(name, "streamfile.png", RequestBody.create
                (MediaType.parse("image/*"), data));
        parts.add(part);
        return this;
    }

    /**
     * With a listener the file body is wrapped in UploadProgressRequestBody, without one it is
     * sent as is; the part's file name is the file's own name.
     */
    public ReqParamsMerge addImageFile(String name, File imageFile, UploadProgressListener l) {
        if (parts == null) {
            parts = new ArrayList<>();
        }

        RequestBody imageFileBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
        if (l != null) {
            UploadProgressRequestBody progressRequestBody = new
                    UploadProgressRequestBody(imageFileBody, l);
            MultipartBody.Part part = MultipartBody.Part.createFormData(name, imageFile.getName(),
                    progressRequestBody);
            parts.add(part);

        } else {
            MultipartBody.Part part = MultipartBody.Part.createFormData(name, imageFile.getName(),
                    imageFileBody);
            parts.add(part);
        }

        return this;
    }

    public ReqParamsMerge addTextFile(String name, File textFile, UploadProgressListener l) {
        if (parts == null) {
            parts = new ArrayList<>();
        }

        RequestBody textFileBody = RequestBody.create(MediaType.parse("text/*"), textFile);
        if (l != null) {
            UploadProgressRequestBody progressRequestBody = new
                    UploadProgressRequestBody(textFileBody, l);
            MultipartBody.Part part = MultipartBody.Part.createFormData(name, textFile.getName(),
                    progressRequestBody);
            parts.add(part);

        } else {
            MultipartBody.Part part = MultipartBody.Part.createFormData(name, textFile.getName(), textFileBody);
            parts.add(part);
        }

        return this;
    }

    /**
     * The body type comes from RequestBodyUtils.MEDIA_TYPE_MARKDOWN and the file name is always
     * "upload.png", whatever the stream holds.
     */
    public ReqParamsMerge addStreamPart(String name, InputStream streamFile, UploadProgressListener l) {
        if (parts == null) {
            parts = new ArrayList<>();
        }

        RequestBody streamFileBody = RequestBodyUtils.create(RequestBodyUtils.MEDIA_TYPE_MARKDOWN,

                streamFile);

        if (l != null) {
            UploadProgressRequestBody progressRequestBody = new
                    UploadProgressRequestBody(streamFileBody, l);
            MultipartBody.Part part = MultipartBody.Part.createFormData(name, "upload.png",
                    progressRequestBody);
            parts.add(part);

        } else {
            MultipartBody.Part part = MultipartBody.Part.createFormData(name, "upload.png", streamFileBody);
            parts.add(part);
        }

        return this;
    }


    /**
     * Copies every entry of the raw map, replacing values of keys already present; a null source
     * throws from putAll.
     */
    public ReqParamsMerge putAllParams(TreeMap source) {

        if (params == null) {
            params = new TreeMap<>();
        }

        this.params.putAll(source);
        return this;
    }

    /**
     * part只用于非file 参数
     */
    public ReqParamsMerge addPartParam(String k, String v) {

        if (parts == null) {
            parts = new ArrayList<>();
        }

        MultipartBody.Part part = MultipartBody.Part.createFormData(k, v);
        parts.add(part);

        return this;
    }


    /**
     * Chooses which appId and which token source applyCommonParams uses.
     */
    public ReqParamsMerge setAppType(AppParamsType appType) {
        this.appType = appType;
        return this;
    }


    /********************************************************************************
     *
     * 最终获取对应的参数
     ********************************************************************************/

    public List<MultipartBody.Part> buildParts() {
        // Call once per instance: each call appends another appId, accessToken, timestamp and sign
        // set to parts; the returned list is the instance's own list.
        buildMultipartParts();
        return parts;
    }

    /**
     * 设置接口配置，包括请求方式和路径等
     */
    public ReqParamsMerge applyConfig(@Nullable ApiConfig config) {
        // A null config leaves method and path unchanged.
        if (config == null) {
            return this;
        }

        // Only path is stored; unlike setRequestPath, baseUrl is not extended, so the sign covers
        // the base URL without this path.
        this.path = config.getPath();

        if (config.isGet()) {
            useGet(true);

        } else if (config.isPost()) {
            method = ApiConfig.METHOD_POST;

        } else {
            // An unknown method keeps the current method, POST by default.
            Logc.e("ERROR! Slipped in unknown method " + config.getMethod());
        }

        return this;
    }

    /**
     * 去掉https的配置
     */
    public ReqParamsMerge forceHttp() {
        // Acts only when useHttps is already false.
        if (!useHttps) {
            if (baseUrl.contains("://")) {
                baseUrl = baseUrl.replace("https://", "http://");
            }
        }

        return this;
    }

    public TreeMap buildParams() {

        // 用户重新设置的params覆盖已有params变量
        TreeMap<String, String> paramsBySubClass = RequestUtils.processor.resetParams(requestPath, this.params);
        // A null result from resetParams keeps the current map; otherwise the processor's map
        // replaces it wholesale, so entries it leaves out are gone.
        this.params = paramsBySubClass == null ? this.params : paramsBySubClass;

        // Common parameters come after the reset so the sign covers the final map.
        applyCommonParams();

        Logc.i("uuokhttp:" + buildUrlWithParams(this.baseUrl, this.params));

        // Returns the live map, not a copy.
        return this.params;
    }

    /**
     * Rewrites baseUrl's scheme immediately, so baseUrl must already be non-null.
     */
    public ReqParamsMerge setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;

        // 获得新的 baseUrl
        normalizeBaseUrl();

        return this;
    }

    public ReqParamsMerge setNeedAppId(boolean needAppId) {
        this.needAppId = needAppId;
        return this;
    }


    public ReqParamsMerge setRequestPath(String subPath) {
        new Throwable().printStackTrace();
        this.requestPath = subPath;

        // 用户重新设置 url
        String resetPathStr = RequestUtils.processor.resetPath(subPath);
        // An empty rewrite from resetPath keeps the caller's path; a null subPath fails on the
        // startsWith check below.
        this.path = TextUtils.isEmpty(resetPathStr) ? subPath : resetPathStr;

        Logc.d("IN param=" + subPath + ", resetPath=" + resetPathStr + ", path="
                + path + ", mUrl=" + baseUrl);
        // path 为完整地址时直接替换 baseUrl，否则拼接到 baseUrl 之后
        if (this.path.startsWith("http") || this.path.startsWith("https")) {
            // An absolute path replaces the base URL outright.
            this.baseUrl = this.path;
        } else {
            this.baseUrl += this.path;
        }

        return this;
    }

    public ReqParamsMerge resolveMethod(boolean useSh) {
        // 获得http请求方式
        String method = RequestUtils.processor.requestMethod(requestPath);
        // The processor decides the method for the original requestPath; an empty answer means
        // POST.
        this.method = TextUtils.isEmpty(method) ? ApiConfig.METHOD_POST : method;
        return this;
    }


    public String buildSign() {
        StringBuilder sbParams = new StringBuilder();
        sbParams.append(method);
        sbParams.append(normalizeBaseUrl());

        for (String key : params.keySet()) {
            sbParams.append(key)
                    .append("=")
                    .append(params.get(key))
                    .append("&");
        }

        sbParams.append(AppConstant.APP_SECRET);
        String sign = MD5.encode(sbParams.toString());
        // 签名原文包含密钥与token，不写入日志
        Logc.e("uuok.sign:" + " " + "sign=" + sign + ", accessToken="
                + needAccessToken + ", forceAccessToken=" + HttpConstant.forceAccessToken);

        return sign;
    }


    /**
     * Chosen by applyConfig for GET configs; whichever of useGet, resolveMethod and applyConfig
     * runs last decides the method that is signed.
     */
    public ReqParamsMerge useGet(boolean useSh) {
        // 获得http请求方式
        this.method = ApiConfig.METHOD_GET;
        return this;
    }

    public ReqParamsMerge setNeedTimestamp(boolean needTimestamp) {
        this.needTimestamp = needTimestamp;
        return this;
    }


}
