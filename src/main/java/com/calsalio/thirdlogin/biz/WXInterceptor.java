/*
 * OkHttp interceptor that checks each response for a JSON error code and reacts to token expiry.
 * handleResponse runs the request, reads the body without consuming it and looks for errorCode. On
 * access-token expiry it synchronously fetches a new token, stores it in WXAccessTokenManager and
 * replays the request through retryRequest, which rewrites the access_token parameter. On
 * refresh-token expiry it broadcasts a logout event and cancels the calls on the shared client.
 */
package com.calsalio.thirdlogin.biz;

import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.log.Logc;
import com.calsalio.thirdlogin.constant.HetThirdLoginConstant;
import com.calsalio.thirdlogin.constant.HetThirdLoginErrorCode;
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

import retrofit2.Call;

/**
 * 微信请求拦截器
 */
public class WXInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");


    public WXInterceptor() {
    }

    /**
     * Turns a query string into a FormBody by splitting on '&' and then '='; a null query yields
     * null, and pairs with no '=' or nothing after it are skipped, so "a=1&b&c=" keeps only a=1.
     */
    private FormBody toFormBody(String paramsStr) {
        FormBody formBody = null;

        if (paramsStr == null) return null;
        String[] array = paramsStr.split("&");


        if (array == null) return null;
        TreeMap<String, String> maps = new TreeMap<>();

        //配置FormBody
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String param : array) {
            String[] kv = param.split("=");
            if (kv.length >= 2) {
                maps.put(kv[0], kv[1]);
                formBuilder.add(kv[0], kv[1]);
            }
        }
        formBody = formBuilder.build();

        return formBody;
    }

    /**
     * Joins a flat list of alternating names and values, which must have an even size, into a
     * query string; a null value writes the bare name, so [a,1,b,null] becomes "a=1&b".
     */
    private void appendPairs(StringBuilder b, List<String> p) {
        int size = p.size();

        for (int i = 0; i < size; i += 2) {
            String name = p.get(i);
            String value = p.get(i + 1);
            if (i > 0) b.append('&');
            b.append(name);
            if (value != null) {
                b.append('=');
                b.append(value);
            }
        }
    }

    private String formBodyToString(FormBody formBody) {
        List<String> ts = new ArrayList<>();

        for (int i = 0; i < formBody.size(); i++) {
            String key = formBody.name(i);
            String value = formBody.value(i);
            // Pairs with an empty name are left out, so the list stays in name-value order for
            // appendPairs.
            if (!TextUtils.isEmpty(key)) {
                ts.add(key);
                ts.add(value);
            }
        }

        StringBuilder sb = new StringBuilder();

        appendPairs(sb, ts);

        return sb.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = handleResponse(chain);

        return response;
    }

    /**
     * Reads the whole body before deciding; on an error code it may refresh the token and replay
     * the request, or return the original response.
     */
    private Response handleResponse(Chain chain) throws IOException {
        Request request = chain.request();

        Response response = chain.proceed(request);

        ResponseBody responseBody = response.body();

        // Requesting Long.MAX_VALUE buffers the whole body, and reading from a clone leaves that
        // buffer intact so the returned response can still be read.
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        String bodyString = buffer.clone().readString(charset);

        Logc.print("WXInterceptor拦截:" + bodyString);

        if (TextUtils.isEmpty(bodyString)) return response;

        try {
            // A body that is not a JSON object, or that has errorCode but no errorMsg, throws
            // JSONException and falls through to return the untouched response.
            JSONObject json = new JSONObject(bodyString);
            if (json.has(HetThirdLoginConstant.ERROR_CODE)) {
                int errCode = json.getInt(HetThirdLoginConstant.ERROR_CODE);
                String errMsg = json.getString(HetThirdLoginConstant.ERROR_MSG);

                switch (errCode) {
                    case HetThirdLoginErrorCode.WXCode.ACCESS_TOKEN_EXPIRED:
                        // The refresh runs synchronously on the interceptor's thread; if its body
                        // is null the switch breaks and the original error response is returned
                        // without a retry.
                        WXAuthModel authModel = refreshAccessToken();
                        if (null != authModel) {
                            return retryWithNewToken(chain, request);
                        }
                        break;
                    case HetThirdLoginErrorCode.WXCode.REFRESH_TOKEN_EXPIRED:
                        handleLoginExpired(errCode, errMsg);
                        // Any error code other than access-token expiry returns the original
                        // response.
                        return response;
                    default:
                        return response;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 重新使用新的token请求
     * @param chain
     * @param request
     * @return
     * @throws IOException
     */
    private Response retryWithNewToken(Chain chain, Request request) throws IOException{
        // The new access token replaces the access-token parameter; other parameters keep their
        // values.
        return retryRequest(chain, request, HetThirdLoginConstant.ACCESS_TOKEN,
                WXAccessTokenManager.getInstance().getAuthModel().getAccess_token());
    }

    /**
     * 重新请求
     * @param chain
     * @param request
     * @param key
     * @param newValue
     * @return
     * @throws IOException
     */
    private Response retryRequest(Chain chain, Request request, String key, String newValue) throws IOException {
        String method = request.method();
        String paramsStr = null;
        HttpUrl httpUrl = null;
        // The body must be a FormBody or absent; a bodiless non-GET request is replayed unchanged,
        // while a GET has its query parsed into form pairs instead.
        FormBody formBody = (FormBody)request.body();
        if (null == formBody) {
            if(!method.equalsIgnoreCase("GET")){
                return chain.proceed(request);
            }
            formBody = toFormBody(request.url().query());
        }

        FormBody.Builder formBuilder = new FormBody.Builder();
        // Copies every pair in order, swapping only the value whose name equals key;
        // openid=o1&access_token=old with key access_token becomes openid=o1&access_token=new.
        for (int i = 0; i < formBody.size(); i++) {
            String keyName = formBody.name(i);
            String value = formBody.value(i);
            if (!TextUtils.isEmpty(keyName) && keyName.equals(key)) {
                value = newValue;
            }
            formBuilder.add(keyName, value);
        }

        Request.Builder builder = request.newBuilder();

        // A GET gets the rebuilt pairs written back as its URL query; any other method is resent
        // as a POST carrying the new form body.
        if (method.equalsIgnoreCase("GET")) {
            paramsStr = formBodyToString(formBuilder.build());
            Logc.log("hetThirdLogin.OnError:reRequest", false);
            httpUrl = request.url().newBuilder().query(paramsStr).build();
            request = builder.url(httpUrl).get().build();
        }else{
            request = builder.post(formBuilder.build()).build();
        }

        return chain.proceed(request);
    }

    /**
     * 请求失败处理
     *
     * @param errCode
     * @param errMsg
     */
    private void handleLoginExpired(int errCode, String errMsg){
        // Posts the server's error message under the "loginout" event key, then cancels every
        // queued and running call on the client from OkHttpManager; errCode is not used.
        RxManage.getInstance().post("loginout", errMsg);
        OkHttpManager.getClient().dispatcher().cancelAll();
    }

    /**
     * Executes the refresh call synchronously and, when the response has a body, stores it in
     * WXAccessTokenManager so retryWithNewToken can read the new access token there; a null body
     * leaves the stored model as it was.
     */
    private WXAuthModel refreshAccessToken() throws IOException {
        Call<WXAuthModel> call = HetThirdLoginApi.getInstance().refreshAccessTokenCall("", null);
        retrofit2.Response<WXAuthModel> authModelResponse = call.execute();

        WXAuthModel weiXinAccessTokenEntity = authModelResponse.body();
        if (null != weiXinAccessTokenEntity) {
            WXAccessTokenManager.getInstance().setAuthModel(weiXinAccessTokenEntity);
        }

        return weiXinAccessTokenEntity;
    }
}
