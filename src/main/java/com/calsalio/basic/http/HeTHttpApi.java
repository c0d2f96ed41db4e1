/*
 * Wraps each request in an Observable. newApi builds a Retrofit service for the base URL, decoder
 * turns the raw ResponseBody into the requested type, and the stream is then composed with
 * RxSchedulers.io_main(). The client starts from OkHttpManager's shared client, and this facade's
 * timeouts and interceptors are layered on top. The Sync methods run the call on the calling
 * thread and return body text, including the text of an error response.
 */
package com.calsalio.basic.http;

import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.model.ApiResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Observable;
import rx.functions.Func1;

/**
 * Requests to the account platform (IOT) through the shared client of OkHttpManager, so they get
 * the token/signature handling of HeTInterceptor. Answers are decoded into the given type: String
 * is the raw text; {@code ApiResult<String>} keeps its data as JSON text; anything else is read with
 * Gson. Result codes are left to the caller.
 */
public class HeTHttpApi extends HttpApi {

    public HeTHttpApi() {
        super();
    }

    public HeTHttpApi(long readTimeOut, long writeTimeOut, long connectTimeOut) {
        super(readTimeOut, writeTimeOut, connectTimeOut);
    }

    @Override
    public OkHttpClient.Builder newOkHttpBuilder() {
        // newBuilder copies the shared client's configuration, so changes made here leave the
        // shared client alone. The header and user interceptors are appended after the shared
        // client's own interceptors, in that order.
        OkHttpClient.Builder builder = OkHttpManager.getClient().newBuilder()
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS);
        if (header != null) {
            builder.addInterceptor(header);
        }
        if (userInterceptor != null) {
            builder.addInterceptor(userInterceptor);
        }
        return builder;
    }

    private static String base(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    @SuppressWarnings("unchecked")
    private <T> T decode(String text, Type type) {
        // Decoding goes in this order: null text gives null; a null type or String returns the raw
        // text; a raw ApiResult or ApiResult<String> goes through parseApiResult; anything else is
        // read with a fresh Gson from newGson().
        if (text == null) {
            return null;
        }
        if (type == null || type == String.class) {
            return (T) text;
        }
        // A raw ApiResult is also parsed as ApiResult<String>.
        if (type == ApiResult.class || isApiResultOfString(type)) {
            return (T) parseApiResult(text);
        }
        return newGson().fromJson(text, type);
    }

    private static boolean isApiResultOfString(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType p = (ParameterizedType) type;
        return p.getRawType() == ApiResult.class && p.getActualTypeArguments().length == 1
                && p.getActualTypeArguments()[0] == String.class;
    }

    /**
     * Reads the envelope keeping data as text (JSON text for objects and arrays).
     */
    private static ApiResult<String> parseApiResult(String text) {
        // The text must be a JSON object. An array or a primitive makes getAsJsonObject throw, and
        // the map step then delivers that error to the subscriber.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        JsonObject object = JsonParser.parseString(text).getAsJsonObject();
        ApiResult<String> result = new ApiResult<>();
        // Missing or null fields keep their defaults: code stays 0, which isOk() counts as
        // success, and msg and data stay null.
        if (object.has("code") && !object.get("code").isJsonNull()) {
            result.setCode(object.get("code").getAsInt());
        }
        if (object.has("msg") && !object.get("msg").isJsonNull()) {
            result.setMsg(object.get("msg").getAsString());
        }
        if (object.has("data") && !object.get("data").isJsonNull()) {
            JsonElement data = object.get("data");
            // Primitives are unwrapped, and objects and arrays are re-serialised. {"data":5} gives
            // "5", {"data":"x"} gives "x", and {"data":{"a":1}} gives the text {"a":1}.
            result.setData(data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        return result;
    }

    private <T> Func1<ResponseBody, T> decoder(final Type type) {
        return new Func1<ResponseBody, T>() {
            @Override
            public T call(ResponseBody body) {
                // The body is read fully into a String and is always closed afterwards. An
                // IOException from reading is rethrown unchecked, so RxJava delivers it through
                // onError.
                try {
                    return decode(body == null ? null : body.string(), type);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }
            }
        };
    }

    /**
     * host is the base URL and path is resolved against it; params is handed to the service method
     * unchanged.
     */
    public <T> Observable<T> get(String host, String path, Map params, Type type) {
        return newApi(base(host)).doGet(path, params).map(this.<T>decoder(type)).compose(RxSchedulers.<T>io_main());
    }

    public <T> Observable<T> post(String host, String path, Map params, Type type) {
        return newApi(base(host)).doPost(path, params).map(this.<T>decoder(type)).compose(RxSchedulers.<T>io_main());
    }

    /**
     * The full URL is passed on as it is; getHost supplies only the base URL that Retrofit needs.
     */
    public <T> Observable<T> getUrl(String url, Type type) {
        return newApi(getHost(url)).doGetUrl(url).map(this.<T>decoder(type)).compose(RxSchedulers.<T>io_main());
    }

    public <T> Observable<T> postUrl(String url, Map params, Type type) {
        return newApi(getHost(url)).doPostUrl(url, params).map(this.<T>decoder(type)).compose(RxSchedulers.<T>io_main());
    }

    /**
     * Blocking GET.
     *
     * @return the body text, or null when the server answered without a body
     */
    public String getSync(String host, String path, Map params, Type type) throws IOException {
        Response<ResponseBody> response = newApi(base(host)).doGetSync(path, params).execute();
        return text(response);
    }

    /**
     * Blocking POST.
     *
     * @return the body text, or null when the server answered without a body
     */
    public String postSync(String host, String path, Map params, Type type) throws IOException {
        Response<ResponseBody> response = newApi(base(host)).doPostSync(path, params).execute();
        return text(response);
    }

    private static String text(Response<ResponseBody> response) throws IOException {
        // On a non-2xx status the error body is read instead. Callers therefore get server error
        // text as well and must tell the two apart themselves, since the status code is not
        // returned.
        ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
        if (body == null) {
            return null;
        }
        try {
            return body.string();
        } finally {
            body.close();
        }
    }
}
