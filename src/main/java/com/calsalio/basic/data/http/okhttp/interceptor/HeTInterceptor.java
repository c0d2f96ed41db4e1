/*
 * Intercepts OkHttp calls. process lets RequestUtils.sRequestCallBack rewrite the URL path and
 * query, sends the request once, then hands the result to processResponse, which buffers a text or
 * JSON body and reads its ApiResult code. Token-expiry codes trigger a refresh, through the
 * listener or the synchronized refreshToken, and a resend with fresh accessToken, timestamp and
 * sign. Sign and timestamp codes resend with a recomputed sign or the server's timestamp, and
 * logout codes clear auth and broadcast a logout. Each resend runs back through processResponse,
 * so retries recurse until the per-instance errorCount caps them, while TokenManager holds the
 * token and timestamp state every rebuild reads.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.AccessTokenExpiredListener;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.listener.RequestCallBack;
import com.calsalio.basic.data.http.okhttp.util.RequestUtils;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;

public class HeTInterceptor implements Interceptor {

    /**
     * When set, its accessTokenExpiredListener(true) result is used instead of refreshToken() on
     * token-expiry codes, and a null result from it means no retry.
     */
    private AccessTokenExpiredListener mAccessTokenExpiredListener;
    /**
     * Fallback charset for decoding response bodies whose Content-Type names none.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Counts handled error responses along one chain of recursive retries. It is reset to 0 at the
     * retry cap and whenever a text response reaches the end of processResponse. It belongs to
     * this instance and is not synchronized, so concurrent calls through one interceptor share it.
     */
    private int errorCount = 0;
    /**
     * Wall-clock millis of the last successful refresh, shared by all instances. It stays 0 until
     * the first refresh, so the 10 s window never skips the first call.
     */
    private static long refreshTokenTime = 0;

    public HeTInterceptor() {

    }

    //处理接口请求path特殊字符
    private Request changePathEncode(Request srcRequest) {
        // Returns the rewritten request, or null when the path is empty or decoding fails, in
        // which case process keeps the original.
        String path = getPath(srcRequest);
        if (!TextUtils.isEmpty(path)) {
            try {
                String encodedPath = URLDecoder.decode(srcRequest.url().encodedPath(), "UTF-8");
                Logc.debug("encodedPath###==" + encodedPath);

                String encodedQuery = srcRequest.url().encodedQuery();
                Logc.debug("encodedQuery###==" + encodedQuery);

                // resetPath receives the URL-decoded path, and resetParams receives that path plus
                // the query parsed into a map; its result is turned back into a query string.
                RequestCallBack sRequestCallBack = RequestUtils.sRequestCallBack;
                String resetPath = sRequestCallBack.resetPath(encodedPath);
                String url = srcRequest.url().toString();
                if (!TextUtils.isEmpty(encodedQuery)) {
                    String resultParams = RequestUtils.getStringParams(sRequestCallBack.resetParams(encodedPath, RequestUtils.getMapParams(encodedQuery)));
                    Logc.debug("resultParams###==" + resultParams);
                    // Swaps the query text inside the URL string for the string built from the map
                    // that resetParams returns.
                    url = url.replace(encodedQuery, resultParams);
                }

                // An empty result from resetPath keeps the decoded path, so the replace below
                // leaves the URL text as it is.
                if (TextUtils.isEmpty(resetPath)) {
                    resetPath = encodedPath;
                }
                url = url.replace(encodedPath, resetPath);

                url = url.replaceAll("//", "/");
                srcRequest = srcRequest.newBuilder()
                        .url(url)
                        .build();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
            return srcRequest;
        }
        return null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // All work, including retries that call chain.proceed again, happens in process.
        return process(chain);
    }

    /**
     * Set this before requests run. With no listener, token expiry falls back to refreshToken().
     */
    public void setAccessTokenExpiredListener(AccessTokenExpiredListener listener) {
        mAccessTokenExpiredListener = listener;
    }

    private String getPath(Request srcRequest) {
        // Keeps the host's base path in the result.
        return getPath(srcRequest, false);
    }

    /**
     * Returns the request path URL-decoded with every "//" collapsed to "/", or null for a null
     * request. With removeLeadingPath it strips the path part of AppGlobalHost.getHost() when the
     * result starts with it; for example, base "/v1" turns "/v1/user/info" into "/user/info". A
     * decoding or host-parse failure leaves the path as it stood at that point.
     */
    private String getPath(Request srcRequest, boolean removeLeadingPath) {
        if (srcRequest == null) return null;
        if (srcRequest.url() == null) {
            return null;
        }

        String path = srcRequest.url().encodedPath();

        try {
            path = URLDecoder.decode(path, "UTF-8");
            path = path.replaceAll("//", "/");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (removeLeadingPath) {
            try {
                URL url = new URL(AppGlobalHost.getHost());
                String leadingPath = url.getPath();
                if (!TextUtils.isEmpty(leadingPath)) {
                    if (path.startsWith(leadingPath)) {
                        Logc.debug("path=" + path + ", removing leading path=" + leadingPath);
                        path = path.substring(leadingPath.length());
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        return path;
    }

    public static void main(String[] args) {
    }

    private AuthModel reLogin() throws IOException {
        return null;
    }

    /**
     * 刷新access token
     * 得到新的token后，重新调用接口
     */
    private synchronized AuthModel refreshToken() throws IOException {
        // Synchronized on this instance, so concurrent expiry handlers in one interceptor run one
        // at a time. A caller arriving within 10 s of a successful refresh gets the stored
        // AuthModel with no network call. Example: a refresh at t=1000 ms and the next call at
        // t=8000 ms give diff 7000 < 10000, so the stored model is returned.
        long current = System.currentTimeMillis();
        long diff = current - refreshTokenTime;
        Logc.debug("uu @#@#@#@#@#@#@#@# " + diff + ", refresh token time=" + refreshTokenTime + ", current time=" + current);
        if (diff < 10 * 1000) {    // 10s
            Logc.debug("Using token within 10s");
            return TokenManager.getInstance().getAuthModel();
        }

        // The refresh call runs synchronously on the interceptor's thread.
        Call<ApiResult<AuthModel>> loginCall = Api.getInstance().refreshTokenSync();
        ApiResult<AuthModel> refreshTokenLoginResult = null;
        try {
            refreshTokenLoginResult = loginCall.execute().body();
        } catch (Exception e) {
            // An ApiException logs the user out. Any other exception yields a null result, so the
            // caller skips the retry without logging out.
            if (e instanceof ApiException) {
                notifyLoginExit(null);
                return null;
            }
            refreshTokenLoginResult = null;
        }

        // Code 0 with data stores the new AuthModel and time and returns it. Code 0 without data
        // returns null with no logout. Any other code logs out and returns null.
        if (refreshTokenLoginResult != null) {
            if (refreshTokenLoginResult.getCode() == 0) {
                if (refreshTokenLoginResult.getData() != null) {
                    refreshTokenTime = System.currentTimeMillis();
                    //此处获取最新token重新请求接口
                    //修改本地保存的用户数据
                    TokenManager.getInstance().setAuthModel(refreshTokenLoginResult.getData());
                    return refreshTokenLoginResult.getData();
                }
            } else {
                notifyLoginExit(refreshTokenLoginResult);
            }
        }
        return null;
    }

    /**
     * Builds the signature with HetParamsMerge from the form fields, the path and the https flag,
     * with GET flagged through signget. The old sign field is left out of the input, and
     * accessToken, refreshToken and timestamp are fed the current TokenManager values instead of
     * the sent ones. Returns null when the body has no sign field; callers then keep the old
     * value.
     */
    private String processSign(FormBody oldBody, String path, boolean isHttps, @NonNull Request request) {
        String sign = null;
        boolean signFlag = false;
        HetParamsMerge merge = new HetParamsMerge();

        if (TextUtils.equals("GET", request.method())) {
            merge.signget(true);
        }

        merge.setPath(path);
        merge.isHttps(isHttps);

        for (int i = 0; i < oldBody.size(); i++) {
            String name = oldBody.name(i);
            String value = oldBody.value(i);

            String decodeValue = value;

            if (name.equals("sign")) {
                signFlag = true;
                continue;
            } else if (name.equals("accessToken")) {
                decodeValue = TokenManager.getInstance().getAuthModel() == null ? ""
                        : TokenManager.getInstance().getAuthModel().getAccessToken();
            } else if (name.equals("refreshToken")) {
                decodeValue = TokenManager.getInstance().getAuthModel() == null ? ""
                        : TokenManager.getInstance().getAuthModel().getRefreshToken();
            } else if (name.equals("timestamp")) {
                decodeValue = String.valueOf(TokenManager.getInstance().getTimestamp());
            }

            merge.add(name, decodeValue);

        }
        if (signFlag) {
            sign = merge.sign();
        }

        return sign;
    }

    /**
     * Rebuilds a FormBody from an encoded query string. Pairs without "=" or with an empty value are
     * dropped. Only the first "=" splits a pair, so "a=b=c" yields a with value b=c. Names and
     * values are URL-decoded. timestamp
     * and accessToken take the current TokenManager values.
     */
    private FormBody getRequestParams(String query) {
        // Used when a GET request carries its fields in the URL query instead of a body.
        if (query == null) {
            return null;
        }
        String[] nameValuePairs = query.split("&");
        if (nameValuePairs == null) {
            return null;
        }
        Map<String, String> formMap = new TreeMap<String, String>();
        FormBody.Builder formBody = new FormBody.Builder();
        for (String nameValuePair : nameValuePairs) {
            // Example: "a=1&b=&c&d=x%3Dy" keeps a=1 and d=x=y; b has an empty value and c has no
            // "=". A failed decode keeps the raw text.
            String[] nameValues = nameValuePair.split("=", 2);
            if (nameValues.length >= 2 && !nameValues[1].isEmpty()) {
                try {
                    nameValues[0] = URLDecoder.decode(nameValues[0], "utf-8");
                    nameValues[1] = URLDecoder.decode(nameValues[1], "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (nameValues[0] != null && nameValues[0].equals("timestamp")) {
                    nameValues[1] = String.valueOf(TokenManager.getInstance().getTimestamp());
                } else if (nameValues[0] != null && nameValues[0].equals("accessToken")) {
                    nameValues[1] = TokenManager.getInstance().getAuthModel() == null ? ""
                            : TokenManager.getInstance().getAuthModel().getAccessToken();
                }
                formMap.put(nameValues[0], nameValues[1]);
                formBody.add(nameValues[0], nameValues[1]);
            }
        }

        return formBody.build();
    }

    /**
     * Turns a FormBody back into a query string in field order. Fields with an empty name are
     * skipped. Values are URL-encoded.
     */
    private String packageParams(FormBody oldBody) {
        String encodeValue;
        List<String> nameValuePairs = new ArrayList<String>();

        for (int i = 0; i < oldBody.size(); i++) {
            String name = oldBody.name(i);
            String value = oldBody.value(i);
            if (!TextUtils.isEmpty(name)) {
                nameValuePairs.add(name);
                // timestamp and accessToken are refreshed again here, so a GET retry carries the
                // current values even when the body held older ones.
                if (name.equals("timestamp")) {
                    value = String.valueOf(TokenManager.getInstance().getTimestamp());
                } else if (name.equals("accessToken")) {
                    value = TokenManager.getInstance().getAuthModel() == null ? ""
                            : TokenManager.getInstance().getAuthModel().getAccessToken();
                }

                encodeValue = value;
                try {
                    // URLEncoder gives form encoding, so "a b&c" becomes "a+b%26c". Names are
                    // appended without encoding.
                    encodeValue = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                nameValuePairs.add(encodeValue);
            }
        }
        StringBuilder newQueryBuilder = new StringBuilder();
        namesAndValuesToQueryString(newQueryBuilder, nameValuePairs);
        return newQueryBuilder.toString();
    }

    /**
     * Reads the list as alternating name and value entries, so it needs an even size, and a null
     * value writes the name alone. Example: [a, 1, b, 2] gives "a=1&b=2".
     */
    private void namesAndValuesToQueryString(StringBuilder out, List<String> nameValuePairs) {
        int namesAndValuesSize = nameValuePairs.size();

        for (int i = 0; i < namesAndValuesSize; i += 2) {
            String name = nameValuePairs.get(i);
            String value = nameValuePairs.get(i + 1);
            if (i > 0) {
                out.append('&');
            }

            out.append(name);
            if (value != null) {
                out.append('=');
                out.append(value);
            }
        }

    }

    /**
     * Rewrite the path and query, send once, then inspect the response, which may resend.
     */
    private Response process(Chain chain) throws IOException {
        Request request = chain.request();
        Request newRequest = changePathEncode(request);
        if (newRequest != null) {
            request = newRequest;
        }
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // Any failure from proceed is rethrown as an IOException carrying only the message,
            // the checked type intercept may throw.
            throw new IOException(e.getMessage());
        }

        return processResponse(chain, request, response);


    }

    //接口的错误处理
    private Response processError(Chain chain, Request srcRequest, String errorKey, String value) throws IOException {
        // Resends srcRequest after replacing errorKey's value and refreshing sign, timestamp and
        // accessToken. The new response goes back through processResponse, so a repeated error can
        // retry again until errorCount passes 5. Form bodies, multipart bodies and bodiless
        // requests are handled in turn.
        String method = srcRequest.method();
        String query = null;
        Request request = null;
        if (srcRequest.body() instanceof FormBody) {
            FormBody oldBody = (FormBody) srcRequest.body();
            if (oldBody == null) {
                if (method.equalsIgnoreCase("GET")) {
                    oldBody = getRequestParams(srcRequest.url().encodedQuery());
                } else {
                    return chain.proceed(srcRequest);
                }
            }
            // Fields keep their order, and fields with an empty name are copied unchanged.
            FormBody.Builder formBody = new FormBody.Builder();
            for (int i = 0; i < oldBody.size(); i++) {
                String name = oldBody.name(i);
                String oldValue = oldBody.value(i);
                String value1 = oldValue;
                if (!TextUtils.isEmpty(name)) {
                    if (name.equals(errorKey)) {
                        value1 = value;
                    }

                    // The sign is recomputed from the old body with current token values. An empty
                    // result, such as when there is no sign field, keeps the old sign.
                    if (name.equals("sign")) {
                        String path = getPath(srcRequest);
                        boolean isHttps = srcRequest.url().url().toString().startsWith("https");
                        // A null path, or one equal to "v1", falls back to the decoded encoded
                        // path without the double-slash collapsing that getPath applies.
                        if (path == null || path.equalsIgnoreCase("v1")) {
                            try {
                                path = URLDecoder.decode(srcRequest.url().encodedPath(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        value1 = processSign(oldBody, path, isHttps, srcRequest);
                        Logc.debug("uuok.sign1.path:" + path + " sign:" + value1 + " pathSegments:" + srcRequest.url().pathSegments().toString() + " url:" + srcRequest.url() + " encodedPath:" + srcRequest.url().encodedPath());
                        if (TextUtils.isEmpty(value1)) {
                            value1 = oldValue;
                        }
                    } else if (name.equals("timestamp")) {
                        value1 = String.valueOf(TokenManager.getInstance().getTimestamp());
                    } else if (name.equals("accessToken")) {
                        value1 = TokenManager.getInstance().getAuthModel() == null ? ""
                                : TokenManager.getInstance().getAuthModel().getAccessToken();
                    }
                }

                String decodeValue = value1;

                formBody.add(name, decodeValue);
            }

            // GET puts the rebuilt fields into the URL query through packageParams and sends no
            // body. Any other method goes out as POST with the new form body.
            if (method.equalsIgnoreCase("GET")) {
                query = packageParams(formBody.build());
                HttpUrl uri = srcRequest.url().newBuilder().encodedQuery(query).build();
                request = srcRequest.newBuilder().url(uri).get().build();
            } else {
                query = packageParams(formBody.build());
                String encodedQuery = query;
                try {
                    encodedQuery = URLDecoder.decode(encodedQuery, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                request = srcRequest.newBuilder().post(formBody.build()).build();
            }
            return processResponse(chain, request, chain.proceed(request));
        } else if (srcRequest.body() instanceof MultipartBody) {
            MultipartBody oldBody = (MultipartBody) srcRequest.body();
            MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder().setType(oldBody.type());
            for (int i = 0; i < oldBody.size(); i++) {
                MultipartBody.Part oldPart = oldBody.part(i);
                // The part's headers are read by reflection over its declared fields; the last
                // Headers-typed field found wins.
                Class mClass = oldPart.getClass();
                Field[] field = mClass.getDeclaredFields();
                Headers headers = null;
                for (int j = 0; j < field.length; j++) {
                    field[j].setAccessible(true);
                    Object obj = null;
                    try {
                        obj = field[j].get(oldPart);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    if (obj instanceof Headers) {
                        headers = (Headers) obj;
                    } else if (obj instanceof RequestBody) {
                        RequestBody body = (RequestBody) obj;
                    }
                }
                if (headers != null) {
                    // Only the first header value is compared. Exact form-data names appId,
                    // accessToken and timestamp are swapped for AppConstant.APPID and current
                    // TokenManager values, and other parts are copied. A part whose headers are
                    // null or whose first value is empty is not carried into the new body.
                    String contentDisposition = headers.value(0);
                    if (!TextUtils.isEmpty(contentDisposition)) {
                        if (contentDisposition.equalsIgnoreCase("form-data; name=\"appId\"")) {
                            formBodyBuilder.addPart(MultipartBody.Part.createFormData("appId", AppConstant.APPID));
                        } else if (contentDisposition.equalsIgnoreCase("form-data; name=\"accessToken\"")) {
                            formBodyBuilder.addPart(MultipartBody.Part.createFormData("accessToken", TokenManager.getInstance().getAuthModel() == null ? ""
                                    : TokenManager.getInstance().getAuthModel().getAccessToken()));
                        } else if (contentDisposition.equalsIgnoreCase("form-data; name=\"timestamp\"")) {
                            formBodyBuilder.addPart(MultipartBody.Part.createFormData("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp())));
                        } else {
                            formBodyBuilder.addPart(oldPart);
                        }
                    }
                }
            }

            // Multipart retries always go out as POST. The new builder takes the type of the
            // original body.
            Request request1 = srcRequest.newBuilder().post(formBodyBuilder.build()).build();

            return processResponse(chain, request1, chain.proceed(request1));

        } else {
            // Neither a form nor a multipart body. Flow continues below, which casts the body to
            // FormBody.
            Logc.debug("Unknown " + srcRequest.body());
        }

        // A GET without a body is rebuilt from its URL query through getRequestParams, which drops
        // empty-valued fields. A bodiless non-GET request is resent as it is, and its response is
        // returned without inspection.
        FormBody oldBody = (FormBody) srcRequest.body();
        if (oldBody == null) {
            if (method.equalsIgnoreCase("GET")) {
                oldBody = getRequestParams(srcRequest.url().encodedQuery());
            } else {
                return chain.proceed(srcRequest);
            }
        }
        FormBody.Builder formBody = new FormBody.Builder();
        for (int i = 0; i < oldBody.size(); i++) {
            String name = oldBody.name(i);
            String oldValue = oldBody.value(i);
            String value1 = oldValue;
            if (!TextUtils.isEmpty(name)) {
                if (name.equals(errorKey)) {
                    value1 = value;
                }

                // Same sign rule as the form branch, but without the "v1" path fallback.
                if (name.equals("sign")) {
                    String path = getPath(srcRequest);
                    boolean isHttps = srcRequest.url().url().toString().startsWith("https");
                    value1 = processSign(oldBody, path, isHttps, srcRequest);
                    if (TextUtils.isEmpty(value1)) {
                        value1 = oldValue;
                    }
                } else if (name.equals("timestamp")) {
                    value1 = String.valueOf(TokenManager.getInstance().getTimestamp());
                } else if (name.equals("accessToken")) {
                    value1 = TokenManager.getInstance().getAuthModel() == null ? ""
                            : TokenManager.getInstance().getAuthModel().getAccessToken();
                }
            }

            String decodeValue = value1;

            formBody.add(name, decodeValue);
        }

        if (method.equalsIgnoreCase("GET")) {
            query = packageParams(formBody.build());
            HttpUrl uri = srcRequest.url().newBuilder().encodedQuery(query).build();
            request = srcRequest.newBuilder().url(uri).get().build();
        } else {
            query = packageParams(formBody.build());
            String encodedQuery = query;
            try {
                encodedQuery = URLDecoder.decode(encodedQuery, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            request = srcRequest.newBuilder().post(formBody.build()).build();
        }
        return processResponse(chain, request, chain.proceed(request));
    }

    //接口的错误处理
    private Response processErrorBak(Chain chain, Request srcRequest, String errorKey, String value) throws IOException {
        // Like the form path of processError, but only errorKey and sign are replaced, so
        // timestamp and accessToken keep their sent values unless errorKey names them. Every value
        // is URL-decoded once more before it is added.
        String method = srcRequest.method();
        FormBody oldBody = (FormBody) srcRequest.body();
        String query = null;
        Request request = null;
        if (oldBody == null) {
            if (method.equalsIgnoreCase("GET")) {
                oldBody = getRequestParams(srcRequest.url().encodedQuery());
            } else {
                return chain.proceed(srcRequest);
            }
        }
        FormBody.Builder formBody = new FormBody.Builder();
        for (int i = 0; i < oldBody.size(); i++) {
            String name = oldBody.name(i);
            String oldValue = oldBody.value(i);
            String value1 = oldValue;
            if (!TextUtils.isEmpty(name)) {
                if (name.equals(errorKey)) {
                    value1 = value;
                }

                if (name.equals("sign")) {
                    String path = getPath(srcRequest);
                    boolean isHttps = srcRequest.url().url().toString().startsWith("https");
                    value1 = processSign(oldBody, path, isHttps, srcRequest);
                    if (TextUtils.isEmpty(value1)) {
                        value1 = oldValue;
                    }
                }
            }

            String decodeValue = value1;

            try {
                // FormBody.value already returns decoded text, so this second decode turns "+"
                // into a space and decodes any remaining %XX sequences.
                decodeValue = URLDecoder.decode(decodeValue, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            formBody.add(name, decodeValue);
        }

        if (method.equalsIgnoreCase("GET")) {
            query = packageParams(formBody.build());
            HttpUrl uri = srcRequest.url().newBuilder().encodedQuery(query).build();
            request = srcRequest.newBuilder().url(uri).get().build();
        } else {
            query = packageParams(formBody.build());
            String encodedQuery = query;
            try {
                encodedQuery = URLDecoder.decode(encodedQuery, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            request = srcRequest.newBuilder().post(formBody.build()).build();
        }
        return processResponse(chain, request, chain.proceed(request));
    }

    private Response processHetException(Chain chain, Request srcRequest) throws IOException {
        // Rebuilds the form body with the current accessToken, refreshToken and timestamp,
        // URL-decoding each value again. It always resends as POST, then inspects the response.
        FormBody oldBody = (FormBody) srcRequest.body();
        FormBody.Builder formBody = new FormBody.Builder();
        for (int i = 0; i < oldBody.size(); i++) {
            String name = oldBody.name(i);
            String value = oldBody.value(i);
            if (!TextUtils.isEmpty(name)) {
                if (name.equals("accessToken")) {
                    value = TokenManager.getInstance().getAuthModel() != null ? TokenManager.getInstance().getAuthModel().getAccessToken() : "";
                } else if (name.equals("refreshToken")) {
                    value = TokenManager.getInstance().getAuthModel() != null ? TokenManager.getInstance().getAuthModel().getRefreshToken() : "";
                } else if (name.equals("timestamp")) {
                    value = String.valueOf(TokenManager.getInstance().getTimestamp());
                }
            }
            String decodeValue = value;
            try {
                decodeValue = URLDecoder.decode(decodeValue, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            formBody.add(name, decodeValue);
        }
        Request request = srcRequest.newBuilder().post(formBody.build()).build();
        return processResponse(chain, request, chain.proceed(request));
    }

    private void notifyLoginExit(@Nullable ApiResult result) {
        // The reason is "NULL" for a null result, otherwise the message run through
        // DateTimeUtils.utc2BeiJingTime.
        String reason = result == null ? "NULL" : DateTimeUtils.utc2BeiJingTime(result.getMsg());
        Logc.error("notifyLoginExit ################## " + reason, false);
        // Posts the reason on RxBus under "loginout", then cancels every queued and running call
        // of the OkHttpManager client, clears the stored auth and signals LoginState.LOGOUT.
        RxBus.getInstance().post("loginout", reason);
        OkHttpManager.getClient().dispatcher().cancelAll();
        TokenManager.getInstance().clearAuth();
        LoginObserver.getInstance().notifyLoginState(LoginState.LOGOUT);
    }

    private Response processResponse(Chain chain, Request request, Response response) throws IOException {
        // Reads the whole body into the source's buffer and decodes a clone, so the returned
        // response's body can still be read by the caller.
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();

        // Attempt to decode the response body based on the Content-Type header.
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // charset(UTF8) falls back to UTF-8 when the header names no charset.
            charset = contentType.charset(UTF8);
        }
        String requestDate = buffer.clone().readString(charset);
        boolean isText = isText(contentType);
        if (!TextUtils.isEmpty(requestDate)) {
            Logc.error("uuok", HeTLoggerInterceptor.print(requestDate, response.request()));
        }
        // Non-text bodies go back untouched and leave errorCount as it is.
        if (!isText) {
            return response;
        }

        // Each handled error increments errorCount before its retry. Counts 0 through 5 each lead
        // to a retry, so six retries run; the seventh response sees 6, restarts the counter and is
        // returned as it is.
        if (errorCount > 5) {
            errorCount = 0;
            return response;
        }
        if (!TextUtils.isEmpty(requestDate)) {
            try {
                Gson gson = new Gson();
                // Parsed as a raw ApiResult only to read the code. Any exception here or in a
                // retry below, including an IOException from chain.proceed, is caught, and the
                // original response is returned.
                ApiResult apiResult = gson.fromJson(requestDate, ApiResult.class);
                if (apiResult != null) {
                    int errorCode = apiResult.getCode();

                    switch (errorCode) {
                        case 100010101:
                        case 802240104:
                            errorCount++;
                            Logc.debug(HeTLoggerInterceptor.print(requestDate, response.request()));
                            // The listener, when set, replaces refreshToken entirely. A null
                            // AuthModel breaks out, and the original error response is returned.
                            AuthModel refreshTokenLoginResult = mAccessTokenExpiredListener != null ?
                                    mAccessTokenExpiredListener.accessTokenExpiredListener(true) :
                                    refreshToken();

                            if (refreshTokenLoginResult != null) {
                                return processAccessTokenError(chain, request);
                            }
                            break;
                        case 100010102:
                            errorCount++;
                            Logc.debug(HeTLoggerInterceptor.print(requestDate, response.request()));
                            // For logout codes the user is logged out and the error response
                            // itself is returned.
                            notifyLoginExit(apiResult);
                            break;
                        case 100021006:
                        case 802240106:
                            errorCount++;
                            notifyLoginExit(apiResult);
                            break;
                        case 100010105:
                            errorCount++;
                            Logc.debug(HeTLoggerInterceptor.print(requestDate, response.request()));
                            // Resend with a recomputed sign.
                            return processSignError(chain, request);
                        case 100010104:
                        case 802140004:
                            errorCount++;
                            Logc.debug(HeTLoggerInterceptor.print(requestDate, response.request()));
                            Type resultType = new TypeToken<ApiResult<Long>>() {
                            }.getType();
                            // Re-parses the body as ApiResult<Long> so its data is read as the
                            // server timestamp. It is stored before the resend picks it up.
                            apiResult = gson.fromJson(requestDate, resultType);
                            //更新本地的时间戳
                            TokenManager.getInstance().setTimestamp((Long) apiResult.getData());
                            return processTimestampError(chain, request);

                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        errorCount = 0;
        return response;

    }

    private boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        if (mediaType.subtype() != null) {
            if (mediaType.subtype().equals("json")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resends with only the sign field replaced, computed over the path with the host's base path
     * stripped, unlike processError, which keeps it. An empty computed sign keeps the old value. A
     * missing body on a non-GET is resent as it is without inspection.
     */
    private Response processSignError(Chain chain, Request srcRequest) throws IOException {
        String method = srcRequest.method();
        FormBody oldBody = (FormBody) srcRequest.body();
        if (oldBody == null) {
            if (srcRequest.method().equalsIgnoreCase("GET")) {
                oldBody = getRequestParams(srcRequest.url().encodedQuery());
            } else {
                return chain.proceed(srcRequest);
            }
        }

        String path = getPath(srcRequest, true);
        boolean isHttps = srcRequest.url().url().toString().startsWith("https");
        final String sign = processSign(oldBody, path, isHttps, srcRequest);

        FormBody.Builder formBody = new FormBody.Builder();
        for (int i = 0; i < oldBody.size(); i++) {
            String name = oldBody.name(i);
            String value = oldBody.value(i);
            if (!TextUtils.isEmpty(name)) {
                if (name.equals("sign")) {
                    if (!TextUtils.isEmpty(sign)) {
                        value = sign;
                    }
                }
            }
            formBody.add(name, value);
        }

        Request request = null;

        // The GET query goes through packageParams, which also refreshes timestamp and
        // accessToken. The POST body below keeps every other sent value.
        if (method.equalsIgnoreCase("GET")) {
            String query = packageParams(formBody.build());
            HttpUrl uri = srcRequest.url().newBuilder().encodedQuery(query).build();
            request = srcRequest.newBuilder().url(uri).get().build();
            return processResponse(chain, request, chain.proceed(request));
        } else {
            String query = packageParams(formBody.build());
            Request request1 = srcRequest.newBuilder().post(formBody.build()).build();
            return processResponse(chain, request1, chain.proceed(request1));
        }

    }

    private Response processTimestampError(Chain chain, Request srcRequest) throws IOException {
        // processResponse has just stored the server timestamp, so the resend carries that value.
        String errorKey = "timestamp";
        String value = "" + TokenManager.getInstance().getTimestamp();
        return processError(chain, srcRequest, errorKey, value);
    }

    private Response processAccessTokenError(Chain chain, Request srcRequest) throws IOException {
        // Runs after a successful refresh, so the stored AuthModel holds the new access token.
        String errorKey = "accessToken";
        String value = TokenManager.getInstance().getAuthModel() == null ? ""
                : TokenManager.getInstance().getAuthModel().getAccessToken();
        return processError(chain, srcRequest, errorKey, value);
    }

    private Response processRefreshTokenError(Chain chain, Request srcRequest) throws IOException {
        // Same retry, with the refreshToken field set to the stored refresh token.
        String errorKey = "refreshToken";
        String value = TokenManager.getInstance().getAuthModel() == null ? ""
                : TokenManager.getInstance().getAuthModel().getRefreshToken();
        return processError(chain, srcRequest, errorKey, value);
    }
}
