/*
 * Sends HTTP GET, form POST, JSON POST and multipart upload requests through the Retrofit
 * HttpService. Each request is offered either as an Observable passed through the
 * RxSchedulers.io_main transformer or as a blocking call that returns a Response. Every request
 * method builds a fresh OkHttpClient from newOkHttpBuilder and adds the static interceptor when
 * one is set. It then builds a Retrofit with a slash-terminated base URL and creates the service
 * from it. Responses are decoded by a Gson that also turns date strings into millisecond
 * timestamps for primitive long fields.
 */
package com.calsalio.basic.http;

import android.os.Build;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * Timeouts and the header and userInterceptor interceptors come from BaseHttp; this class only
 * reads them when it builds a client.
 */
public class HttpApi extends BaseHttp {
    /**
     * Replaced on every newApi(url, class, client) call, so it holds only the Retrofit built by
     * the latest request.
     */
    protected Retrofit retrofit;

    public HttpApi() {
        // Falls back to BaseHttp's default timeouts, which newOkHttpBuilder applies as
        // milliseconds.
        this(READ_TIMEOUT, WRITE_TIMEOUT, CONNECT_TIMEOUT);
    }

    public HttpApi(long readTimeOut, long writeTimeOut, long connectTimeOut) {
        super(readTimeOut, writeTimeOut, connectTimeOut);
    }

    /**
     * Static, so one interceptor set here is added to the clients of every HttpApi instance; null
     * means none is added.
     */
    private static Interceptor interceptor;

    public static Gson createGsonSupportDateStringAsLong() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        registerTypeAdapterToSupportDateStringAsLong(gsonBuilder);
        // Fields that are final, transient or static are neither read nor written, and null fields
        // are written out as JSON null.
        gsonBuilder.excludeFieldsWithModifiers(
                Modifier.FINAL,
                Modifier.TRANSIENT,
                Modifier.STATIC).serializeNulls().create();
        return gsonBuilder.create();
    }

    public static Interceptor getInterceptor() {
        return interceptor;
    }

    /**
     * 日期格式转时间戳
     *
     * @param dateTime 需要转换的格式
     * @return 错误返回-1, 否则返回时间戳 单位为ms
     */
    public static long getTimestamp(@NonNull String dateTime) {
        // Tried in order and the first successful parse wins; HH is the 24-hour field, and the
        // first and third patterns are identical.
        String[] patterns = {
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd HH:mm:ss"
        };

        // For example, "2021-03-04 05:06:07" matches the first pattern and is read in the device's
        // default time zone.
        for (String pattern :
                patterns) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.US);
                Date date = df.parse(dateTime);
                return date.getTime();
            } catch (Exception e) {
            }
        }

        // The XXX offset letter in the second pattern needs Android N or later; older devices
        // retry here with the Z letter instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                // 去掉时区中的冒号，以便用 Z 格式解析
                int idx = dateTime.lastIndexOf(':');
                if (idx != -1) {
                    // For example, "2021-03-04T05:06:07.123+08:00" loses its last colon and
                    // becomes "...07.123+0800", which the Z pattern accepts.
                    dateTime = dateTime.substring(0, idx)
                            + dateTime.substring(idx + 1);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.US);
                    Date date = df.parse(dateTime);
                    return date.getTime();
                }
            } catch (Exception e) {
            }
        }

        // Reached when no pattern parses the string, or below Android N when the string contains
        // no colon at all.
        return -1;
    }

    public static void registerTypeAdapterToSupportDateStringAsLong(@NonNull GsonBuilder gsonBuilder) {
        // Applies only to the primitive long type; fields declared as boxed Long keep Gson's
        // default handling.
        gsonBuilder.registerTypeAdapter(Long.TYPE, new JsonDeserializer<Long>() {
            @Override
            public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                try {
                    // Handles JSON numbers and numeric strings such as "1614834367000".
                    return json.getAsLong();
                } catch (Exception e) {
                    try {
                        long time = getTimestamp(json.getAsString());
                        // A result of 0 or less, including the -1 failure value, is rejected, so
                        // dates at or before the epoch are not accepted.
                        if (time > 0) {
                            return time;
                        }
                    } catch (Exception e1) {
                        Logc.debug("ERROR: Unknown data in " + json);
                    }
                    // Returns null rather than throwing, so one unreadable value does not fail the
                    // whole response.
                    return null;
                }
            }
        });
    }

    /**
     * Affects only clients built after this call, since newApi reads the field each time.
     */
    public static void setInterceptor(Interceptor interceptor) {
        HttpApi.interceptor = interceptor;
    }


    public Observable<ResponseBody> doGet(String url, String path, Map paramerts) {
        // Retrofit requires a base URL ending in a slash, so one is appended when it is missing;
        // path is then resolved against it.
        return newApi(url.endsWith("/") ? url : (url + "/")).
                doGet(path, paramerts)
                .compose(RxSchedulers.io_main());
    }

    public Response<ResponseBody> doGetSync(String url, String path, Map paramerts) throws IOException {
        // Blocks until the response arrives, so it must run off the Android main thread.
        return newApi(url.endsWith("/") ? url : (url + "/")).
                doGetSync(path, paramerts)
                .execute();
    }

    //全路径
    public Observable<ResponseBody> doGetUrl(String url) {
        // The full url is passed as @Url; an absolute URL there replaces the base built from
        // getHost.
        return newApi(getHost(url)).
                doGetUrl(url)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 全路径 设置header下Request
     */
    public Call<ResponseBody> doGetUrlCall(String url) {
        // Returns the Call unexecuted; the caller must execute or enqueue it.
        return newApi(getHost(url)).
                doGetUrlSync(url);
    }

    public Response<ResponseBody> doGetUrlSync(String url) throws IOException {
        return newApi(getHost(url)).
                doGetUrlSync(url)
                .execute();
    }

    public Observable<ResponseBody> doPost(String url, String path, Map paramerts) {
        return newApi(url.endsWith("/") ? url : (url + "/"))
                .doPost(path, paramerts)
                .compose(RxSchedulers.io_main());
    }

    public Response<ResponseBody> doPostFile(String url, String path, List<MultipartBody.Part> paramerts) throws IOException {
        return newApi(url.endsWith("/") ? url : (url + "/"))
                .uploadFilesWithParts(path, paramerts)
                .execute();
    }

    public Observable<ResponseBody> doPostFileAsync(String url, String path, List<MultipartBody.Part> paramerts) {
        return newApi(url.endsWith("/") ? url : (url + "/"))
                .uploadFilesWithPartsAsync(path, paramerts)
                .compose(RxSchedulers.io_main());
    }

    /**
     * @param headerParams 请求头header
     */
    public Observable<ResponseBody> doPost(String url, String path, Map paramerts, Map headerParams) {
        // A null or empty header map falls back to the plain form POST.
        if (headerParams != null && headerParams.size() > 0) {
            return newApi(url.endsWith("/") ? url : (url + "/"))
                    .doPost(path, paramerts, headerParams)
                    .compose(RxSchedulers.io_main());
        }
        return doPost(url, path, paramerts);
    }


    //全路径url
    public Observable<ResponseBody> doPostUrl(String url, Map paramerts) {
        return newApi(getHost(url)).
                doPostUrl(url, paramerts)
                .compose(RxSchedulers.io_main());
    }

    //全路径url
    public Response<ResponseBody> doPostUrlSync(String url, Map paramerts) throws IOException {
        return newApi(getHost(url)).
                doPostUrlSync(url, paramerts)
                .execute();
    }

    public Observable<ResponseBody> doPostJson(String url, String path, String jsonString) {
        // The JSON string is sent unchanged as the body; no serialization takes place here.
        return newApi(url.endsWith("/") ? url : (url + "/"))
                .doPostJson(path, RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonString))
                .compose(RxSchedulers.io_main());
    }

    public Response<ResponseBody> doPostJsonSync(String url, String path, String jsonString) throws IOException {
        return newApi(url.endsWith("/") ? url : (url + "/"))
                .doPostJsonSync(path, RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonString))
                .execute();
    }

    public Observable<ResponseBody> doPostQueryJson(String url, String path, Map params, Map paramBodys) {
        // params go into the query string and paramBodys is serialized by the Gson converter as a
        // JSON object body.
        return newApi(url.endsWith("/") ? url : (url + "/"))
                .doPostQueryJson(path, params, paramBodys)
                .compose(RxSchedulers.io_main());
    }

    public Response<ResponseBody> doPostSync(String url, String path, Map paramerts) throws IOException {
        return newApi(url.endsWith("/") ? url : (url + "/"))
                .doPostSync(path, paramerts)
                .execute();
    }

    public List<MultipartBody.Part> addFiles(String fileKey, File file, Map params) {
        List<MultipartBody.Part> parts = new ArrayList<>();

        RequestBody fbody = RequestBody.create(MediaType.parse("text/*"), file);

        parts.add(MultipartBody.Part.createFormData(fileKey, file.getName(), fbody));

        if (params != null && params.size() > 0) {
            Set<Map.Entry> paramsSet = params.entrySet();
            // Each entry becomes one form part after the file part, in the map's iteration order.
            for (Iterator it = paramsSet.iterator(); it.hasNext(); ) {
                Map.Entry paramPair = (Map.Entry) it.next();
                String paramKey = paramPair.getKey().toString();
                // Keys and values must be non-null, since toString is called on both.
                String paramValue = paramPair.getValue().toString();
                parts.add(MultipartBody.Part.createFormData(paramKey, paramValue));
            }
        }

        return parts;
    }

    public List<MultipartBody.Part> addFiles(String fileKey, File file) {
        List<MultipartBody.Part> parts = new ArrayList<>();

        RequestBody fbody = RequestBody.create(MediaType.parse("text/*"), file);
        parts.add(MultipartBody.Part.createFormData(fileKey, file.getName(), fbody));
        return parts;
    }

    //上传文件, filedName:表单字段名 file文件
    public Response<ResponseBody> uploadFile(String url, String path, String filedName, File file) throws IOException {
        List<MultipartBody.Part> parts = addFiles(filedName, file);
        return newApi(url.endsWith("/") ? url : (url + "/"))
                .uploadFilesWithParts(path, parts)
                .execute();
    }

    //上传文件, 表单字段名为avatar
    public Response<ResponseBody> uploadFile(String url, String path, File file) throws IOException {
        // Same as uploadFile with a field name, using the fixed field name avatar.
        List<MultipartBody.Part> parts = addFiles("avatar", file);
        return newApi(url.endsWith("/") ? url : (url + "/"))
                .uploadFilesWithParts(path, parts)
                .execute();
    }

    //上传文件以及其他参数
    public Response<ResponseBody> uploadFileAndParams(String url, String path, String filedName, File file, Map params) throws IOException {
        List<MultipartBody.Part> parts = addFiles(filedName, file, params);
        return newApi(url.endsWith("/") ? url : (url + "/"))
                .uploadFilesWithParts(path, parts)
                .execute();
    }

    public Observable<ResponseBody> uploadFileAndParamsAsync(String url, String path, String filedName, File file, Map params) {
        List<MultipartBody.Part> parts = addFiles(filedName, file, params);
        return newApi(url.endsWith("/") ? url : (url + "/"))
                .uploadFilesWithPartsAsync(path, parts)
                .compose(RxSchedulers.io_main());
    }
    public Observable<ResponseBody> uploadFileAsync(String url, String path, String filedName, File file) {
        List<MultipartBody.Part> parts = addFiles(filedName, file);
        return newApi(url.endsWith("/") ? url : (url + "/"))
                .uploadFilesWithPartsAsync(path, parts)
                .compose(RxSchedulers.io_main());
    }
    protected HttpService newApi(String url) {
        // Builds a new client and Retrofit on every request; nothing is cached between calls.
        return newApi(url, HttpService.class, newOkHttpBuilder().build());
    }


    /**
     * 网络请求基础配置，如需特殊配置请拷贝一份重写newOkHttpBuilder
     */
    @Override
    public OkHttpClient.Builder newOkHttpBuilder() {
        // The constructor timeouts are applied in milliseconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)// 读超时
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS);// 连接
        // OkHttp runs application interceptors in the order they are added: the logger first, then
        // header, then userInterceptor.
        builder.addInterceptor(new HeTLoggerInterceptor("uuok", true));

        //添加header
        if (null != header) {
            builder.addInterceptor(header);
        }
        //添加外部自定义拦截器
        if (null != userInterceptor) {
            builder.addInterceptor(userInterceptor);
        }
        return builder;
    }

    @Override
    public <T> T newApi(String url, Class<T> clasz) {
        return newApi(url, clasz, newOkHttpBuilder().build());
    }

    @Override
    public <T> T newApi(String url, Class<T> clasz, OkHttpClient client) {
        // The static interceptor is appended after those from newOkHttpBuilder, so it runs last
        // among them.
        if (interceptor != null) {
            //添加自定义拦截器
            client = client.newBuilder()
                    .addInterceptor(interceptor)
                    .build();
        }
        // Adding the slash only when it is missing keeps this idempotent with the same check in
        // newRetrofitBuilder.
        retrofit = newRetrofitBuilder(url.endsWith("/") ? url : (url + "/")
                , client)
                .build();
        return retrofit.create(clasz);
    }

    @Override
    public Retrofit.Builder newRetrofitBuilder(String baseUrl, OkHttpClient client) {
        Retrofit.Builder retrofitBulder = new Retrofit.Builder();
        retrofitBulder.baseUrl(baseUrl.endsWith("/") ? baseUrl : (baseUrl + "/"));
        retrofitBulder.client(client);
        // The RxJava adapter lets service methods return Observable; methods returning Call use
        // Retrofit's built-in handling.
        retrofitBulder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        retrofitBulder.addConverterFactory(GsonConverterFactory.create(
                createGsonSupportDateStringAsLong()
        ));

        return retrofitBulder;
    }
}
