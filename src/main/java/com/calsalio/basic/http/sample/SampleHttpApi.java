/*
 * Turns calls on the HttpService interface into either RxJava Observables or blocking Responses.
 * Every request method builds a new OkHttpClient with the configured timeouts and interceptors, a
 * new Retrofit for the given base URL and a fresh service proxy. It then either executes the call
 * on the current thread, or composes the transformer, which decodes the body into the requested
 * Type, followed by RxSchedulers.io_main. Decoding returns raw text for String, a hand-parsed
 * ApiResult for ApiResult, and Gson output for anything else. Helper methods build multipart part
 * lists that the upload methods send through uploadFilesWithParts.
 */
package com.calsalio.basic.http.sample;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.http.BaseHttp;
import com.calsalio.basic.http.HttpService;
import com.calsalio.basic.model.ApiResult;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SampleHttpApi extends BaseHttp {

    /**
     * Replaced on every newApi call, so it holds the Retrofit of the most recent request.
     */
    protected Retrofit retrofit;

    public SampleHttpApi() {
        this(BaseHttp.READ_TIMEOUT, BaseHttp.WRITE_TIMEOUT, BaseHttp.CONNECT_TIMEOUT);
    }

    public SampleHttpApi(long readTimeOut, long writeTimeOut, long connectTimeOut) {
        super(readTimeOut, writeTimeOut, connectTimeOut);
    }


    public void test() {
        final SampleHttpApi imp = new SampleHttpApi();
    }


    /**
     * Reads the whole body once via string(), which consumes it. For a Class, String returns the
     * text unchanged, ApiResult goes through parseApiResult, and other classes go through Gson; a
     * parameterized Type such as List<Item> is parsed by Gson directly. IOException and
     * JSONException are printed and yield null, while Gson's runtime parse errors are not caught
     * and propagate to the subscriber.
     */
    private <T> T decode(ResponseBody body, Type type) {
        if (body == null) return null;
        try {
            String result = body.string();
            Gson gson = newGson();
            if (type instanceof Class) {
                Class tempcls = (Class) type;
                if (tempcls.equals(String.class)) {
                    return (T) result;
                } else if (tempcls.equals(ApiResult.class)) {
                    return (T) parseApiResult(result);
                }
                return gson.fromJson(result, type);
            } else if (type instanceof Type) {
                ParameterizedType classType = (ParameterizedType) type;
                Type rawType = classType.getRawType();
                if (rawType.equals(ApiResult.class)) {
                    return (T) gson.fromJson(result, type);
                } else {
                    return (T) gson.fromJson(result, type);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Empty or null input gives null, and code, data and msg are each set only when present, so
     * absent fields keep ApiResult's defaults. getInt throws JSONException if code is not numeric.
     * Because data is read with getString, a nested object arrives as its JSON text, e.g.
     * {"data":{"id":1}} gives data {"id":1}.
     */
    private ApiResult parseApiResult(String input) throws JSONException {
        if (TextUtils.isEmpty(input))
            return null;
        JSONObject object = new JSONObject(input);
        ApiResult apiResult = new ApiResult();
        if (object.has("code")) {
            apiResult.setCode(object.getInt("code"));
        }
        if (object.has("data")) {
            apiResult.setData(object.getString("data"));
        }
        if (object.has("msg")) {
            apiResult.setMsg(object.getString("msg"));
        }
        return apiResult;
    }

    /**
     * 将原生的 observableResponse<ResponseBody> 转成 observableResponse<T>
     */
    public <T> Observable.Transformer<ResponseBody, T> transformer(final Type type) {

        // Every emitted body is mapped through Decode, so decoding happens once per response;
        // thread switching comes from the io_main transformer that callers compose after this one.
        return new Observable.Transformer<ResponseBody, T>() {
            @Override
            public Observable<T> call(Observable<ResponseBody> responseBodyObservable) {
                responseBodyObservable.subscribeOn(Schedulers.io());
                responseBodyObservable.observeOn(AndroidSchedulers.mainThread());
                Observable<T> trsult = responseBodyObservable
                        .map(new Decode<T>(type));
                return trsult;
            }
        };
    }

    /**
     * 默认所有的首部应该添加的Header
     * 此处可以根据实际情况修改
     */
    @Override
    public OkHttpClient.Builder newOkHttpBuilder() {
        // All three timeouts are in milliseconds; header and userInterceptor are added only when
        // non-null, in that order, so header runs first on each request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS);
        if (header != null)
            builder.addInterceptor(header);
        if (userInterceptor != null)
            builder.addInterceptor(userInterceptor);
        return builder;
    }

    @Override
    public <T> T newApi(String url, Class<T> clasz) {
        // A new OkHttpClient is built on every call, so calls made through here share no
        // connection pool.
        return newApi(url, clasz, newOkHttpBuilder().build());
    }

    @Override
    public Retrofit.Builder newRetrofitBuilder(String url, OkHttpClient client) {
        // Only the RxJava call adapter is registered and no converter, so service methods yield
        // raw ResponseBody that this class decodes; Retrofit requires the base URL to end with
        // "/".
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(url)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        return builder;
    }

    /**
     * Inner class, so call reaches the enclosing instance's decode with the type given to the
     * constructor.
     */
    class Decode<T> implements Func1<ResponseBody, T> {

        private Type type = new TypeToken<String>() {
        }.getType();

        public Decode(Type type) {
            this.type = type;
        }

        @Override
        public T call(ResponseBody body) {
            return decode(body, type);
        }
    }

    /**
     * Query map goes to doGet on a service bound to baseUri; the caller picks T through type, e.g.
     * a TypeToken type for a list.
     */
    public <T> Observable<T> get(String baseUri, String path, Map map, Type type) {
        return newApi(baseUri).doGet(path, map).compose(this.<T>transformer(type)).compose(RxSchedulers.<T>io_main());
    }

    /**
     * getHost supplies the base URL Retrofit needs, while the full url is still passed to the
     * call.
     */
    public <T> Observable<T> getUrl(String url, Type type) {
        String host = getHost(url);
        return newApi(host).doGetUrl(url).compose(this.<T>transformer(type)).compose(RxSchedulers.<T>io_main());
    }

    /**
     * Returned unexecuted, so the caller chooses execute or enqueue; a Call can be run only once.
     */
    public Call<ResponseBody> doGetUrlCall(String url) {
        String host = getHost(url);
        return newApi(host).doGetUrlSync(url);
    }

    public <T> Observable<T> postUrl(String url, Map map, Type type) {
        String host = getHost(url);
        return newApi(host).doPostUrl(url, map).compose(this.<T>transformer(type)).compose(RxSchedulers.<T>io_main());
    }

    /**
     * Sends json as the raw body with a UTF-8 JSON content type.
     */
    public <T> Observable<T> postJson(String url, String path, String json, Type type) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json);
        return newApi(url).doPostJson(path, body).compose(this.<T>transformer(type)).compose(RxSchedulers.<T>io_main());
    }

    public <T> Observable<T> post(String baseUri, String path, Map map, Type type) {
        return newApi(baseUri).doPost(path, map).compose(this.<T>transformer(type)).compose(RxSchedulers.<T>io_main());
    }

    /**
     * Sync methods block in execute and throw IOException on network failure; on Android they must
     * run off the main thread, and the caller must read or close the returned body.
     */
    public Response<ResponseBody> doGetSync(String baseUri, String path, Map map) throws IOException {
        return newApi(baseUri).doGetSync(path, map).execute();
    }

    public Response<ResponseBody> doGetUrlSync(String url) throws IOException {
        String host = getHost(url);
        return newApi(host).doGetUrlSync(url).execute();
    }

    public Response<ResponseBody> doPostSync(String baseUri, String path, Map map) throws IOException {
        return newApi(baseUri).doPostSync(path, map).execute();
    }

    public Response<ResponseBody> doPostUrlSync(String url, Map map) throws IOException {
        String host = getHost(url);
        return newApi(host).doPostUrlSync(url, map).execute();
    }

    public Response<ResponseBody> doPostJsonSync(String baseUri, String path, String json) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json);
        return newApi(baseUri).doPostJsonSync(path, body).execute();
    }

    /**
     * Part lists from addFiles or ParamsMerge.buildParts fit here, as both return List of
     * MultipartBody.Part.
     */
    public Response<ResponseBody> doPostFile(String baseUri, String path, List<MultipartBody.Part> files) throws IOException {
        return newApi(baseUri).uploadFilesWithParts(path, files).execute();
    }

    /**
     * 异步方法
     */
    public Observable<ResponseBody> doPostFileAsync(String baseUri, String path, List<MultipartBody.Part> files) {
        // Returns the raw ResponseBody with no decoding; only io_main scheduling is applied.
        return newApi(baseUri).uploadFilesWithPartsAsync(path, files).compose(RxSchedulers.<ResponseBody>io_main());
    }


    public Observable<ResponseBody> uploadFileAsync(String basseaurl, String url, String fieleName, File file) {
        List<MultipartBody.Part> filesOne = addFiles(fieleName, file);
        return newApi(basseaurl).uploadFilesWithPartsAsync(url, filesOne)
                .compose(RxSchedulers.<ResponseBody>io_main());
    }

    public Response<ResponseBody> uploadFile(String basseaurl, String url, String fieleName, File file) throws IOException {
        List<MultipartBody.Part> filesOne = addFiles(fieleName, file);
        return newApi(basseaurl).uploadFilesWithParts(url, filesOne).execute();
    }

    /**
     * Sends the file under the fixed form field name "avatar".
     */
    public Response<ResponseBody> uploadFile(String basseaurl, String url, File files) throws IOException {
        List<MultipartBody.Part> filesOne = addFiles("avatar", files);
        return newApi(basseaurl).uploadFilesWithParts(url, filesOne).execute();
    }

    public Response<ResponseBody> uploadFileAndParams(String baseurl, String subUrl, String filename, File file, Map params) throws
            IOException {
        List<MultipartBody.Part> fileList = addFiles(filename, file, params);
        return newApi(baseurl).uploadFilesWithParts(subUrl, fileList).execute();
    }

    public Observable<ResponseBody> uploadFileAndParamsAsync(String baseurl, String subUrl, String filename, File file, Map params) {
        List<MultipartBody.Part> fileList = addFiles(filename, file, params);
        return newApi(baseurl).uploadFilesWithPartsAsync(subUrl, fileList)
                .compose(RxSchedulers.<ResponseBody>io_main());
    }

    public List<MultipartBody.Part> addFiles(String fileName, File file) {
        List<MultipartBody.Part> partList = new ArrayList<>();
        RequestBody fileBody = RequestBody.create(MediaType.parse("text/*"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(fileName, file.getName(), fileBody);
        partList.add(filePart);
        return partList;
    }

    public List<MultipartBody.Part> addFiles(String fileName, File file, Map params) {
        List<MultipartBody.Part> partList = new ArrayList<>();

        RequestBody fileBody = RequestBody.create(MediaType.parse("text/*"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(fileName, file.getName(), fileBody);
        partList.add(filePart);

        // Each param becomes a text form field after the file part; keys and values go through
        // toString, so neither may be null.
        if (params != null) {
            if (params.size() > 0) {
                for (Object o : params.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    partList.add(MultipartBody.Part.createFormData(entry.getKey().toString(), entry.getValue().toString()));
                }
            }
        }
        return partList;
    }

    @Override
    public <T> T newApi(String baseUrl, Class<T> clasz, OkHttpClient httpClient) {
        // Rebuilt on every call from the given client; Retrofit rejects a base URL whose path does
        // not end in "/".
        retrofit = newRetrofitBuilder(baseUrl, httpClient).build();
        return retrofit.create(clasz);
    }

    protected HttpService newApi(String baseUrl) {
        // Every convenience method goes through here, getting a new client and a new HttpService
        // proxy per request.
        return newApi(baseUrl, HttpService.class, newOkHttpBuilder().build());
    }


}
