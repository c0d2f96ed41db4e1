/*
 * An OkHttp interceptor that buffers each response body and checks it for an errorCode field. Code
 * 42001 refreshes the WX token synchronously through HetThirdLoginApi and resends the request with
 * the new access_token. Code 42002 posts a "loginout" event and cancels every call on the shared
 * OkHttpManager client. The body is copied rather than consumed, so the returned response stays
 * readable downstream. A resent request has its token parameter rewritten in the GET query string
 * or in the form body.
 */
package com.calsalio.thirdlogin.biz;

import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.log.Logc;
import com.calsalio.thirdlogin.manager.WXAccessTokenManager;
import com.calsalio.thirdlogin.model.WXAuthModel;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拦截响应，token失效时刷新token并重新发起请求
 */

public class SinaInterceptor implements Interceptor {
    /**
     * Fallback when the response's content type gives no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 将查询参数串解析为FormBody
     */
    private FormBody toFormBody(String param) {
        if (param == null) {
            return null;
        }
        String[] tmps = param.split("&");
        if (tmps == null) {
            return null;
        }
        TreeMap<String, String> tmpMap = new TreeMap<>();
        FormBody.Builder builder = new FormBody.Builder();
        for (String tmp : tmps) {
            String[] item = tmp.split("=");
            if (item.length >= 2) {
                tmpMap.put(item[0], item[1]);
                builder.add(item[0],item[1]);
            }
        }
        return builder.build();
    }

    /**
     * params alternates names and values, so its size must be even. A null value writes the name
     * alone: [a, 1, b, null] gives "a=1&b".
     */
    private void appendParams(StringBuilder queryBuilder, List<String> params) {
        int size = params.size();
        for (int i = 0; i < size; i += 2) {
            String name = params.get(i);
            String value = params.get(i + 1);
            if (i > 0) {
                queryBuilder.append('&');
            }
            queryBuilder.append(name);
            if (value != null) {
                queryBuilder.append('=');
                queryBuilder.append(value);
            }
        }
    }

    /**
     * Empty names are skipped. name(i) and value(i) return decoded text, and the result is passed
     * to HttpUrl.Builder.query, which encodes it again.
     */
    private String toQueryString(FormBody formBody) {
        List<String> namesAndValues = new ArrayList<>();
        int size = formBody.size();
        for (int i = 0; i < size; i++) {
            String name = formBody.name(i);
            String value = formBody.value(i);
            if (!TextUtils.isEmpty(name)) {
                namesAndValues.add(name);
                namesAndValues.add(value);
            }
        }
        StringBuilder queryBuilder = new StringBuilder();
        appendParams(queryBuilder, namesAndValues);
        return queryBuilder.toString();
    }

    /**
     * 通过response拦截器预先处理response
     */
    private Response handleResponse(Chain chain) throws IOException {
        final Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        String bodyString = buffer.clone().readString(charset);
        Logc.logText("SinaInterceptor:" + bodyString);
        try {
            if (!TextUtils.isEmpty(bodyString)) {
                JSONObject jsonObject = new JSONObject(bodyString);
                if (jsonObject.has("errorCode")) {
                    int errorCode = jsonObject.getInt("errorCode");
                    String msg = jsonObject.getString("errorMsg");
                    if (errorCode == 42001) {
                        WXAuthModel info = refreshTokenSync();
                        if (info != null) {
                            //token失效，参数重新组装，重新发起请求
                            return retryWithRefreshToken(chain, request);
                        }
                    } else if (errorCode == 42002) {
                        forceLogout(errorCode, msg);
                        return response;
                    } else {
                        return response;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Reads the access token from the model that refreshTokenSync has just stored.
     */
    private Response retryWithRefreshToken(Chain chain, Request request) throws IOException {
        return rebuildRequest(chain, request, "access_token", WXAccessTokenManager.getInstance().getAuthModel().getAccess_token());
    }

    /**
     * The body is cast to FormBody, so it must be form-encoded or null. A null body is resent
     * unchanged unless the method is GET; for GET the query string is parsed instead. Only
     * parameters named tokenName get the new value, so a request without that parameter is resent
     * as it was. For example, "access_token=old&openid=x" becomes "access_token=NEW&openid=x".
     */
    private Response rebuildRequest(Chain chain, Request request, String tokenName, String tokenValue) throws IOException {
        String method = request.method();
        FormBody oldBody = (FormBody) request.body();
        if (oldBody == null) {
            //不是FormBody提交
            //参数字段透传
            if (!method.equalsIgnoreCase("GET")) {
                return chain.proceed(request);
            }
            oldBody = toFormBody(request.url().query());
        }
        //重新组装提交参数
        FormBody.Builder builder = new FormBody.Builder();
        int size = oldBody.size();
        for (int i = 0; i < size; i++) {
            String name = oldBody.name(i);
            String value = oldBody.value(i);
            if (!TextUtils.isEmpty(name) && name.equals(tokenName)) {
                value = tokenValue;
            }
            builder.add(name,value);
        }
        //重新发起原请求
        if (method.equalsIgnoreCase("GET")) {
            String newUrl = toQueryString(builder.build());
            Logc.log("hetThirdLogin.OnError:reRequest.Url:" + newUrl, false);
            HttpUrl _url = request.url().newBuilder().query(newUrl).build();
            request = request.newBuilder().url(_url).get().build();
        } else {
            request = request.newBuilder().post(builder.build()).build();
        }
        return chain.proceed(request);
    }

    //强制退出
    private void forceLogout(int code, String msg) {
        RxManage.getInstance().post("loginout", msg);
        OkHttpManager.getClient().dispatcher().cancelAll();
    }

    /**
     * Blocks the interceptor's thread while the refresh runs, and network failures propagate as
     * IOException out of intercept. A null body gives null, which leaves the original response in
     * place. A non-null result is stored first, so retryWithRefreshToken sees the new token.
     */
    private WXAuthModel refreshTokenSync() throws IOException {
        WXAuthModel info = HetThirdLoginApi.getInstance().refreshAccessTokenCall("", null).execute().body();
        if (info != null) {
            WXAccessTokenManager.getInstance().setAuthModel(info);
        }
        return info;
    }

    /**
     * Each response passes through handleResponse.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        return handleResponse(chain);
    }
}
