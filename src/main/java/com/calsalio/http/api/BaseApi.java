/*
 * Wraps two Retrofit services made from one RequestApi interface: tagApi from RetrofitManager, and
 * hostApi on a base URL read from HostManager. Each public method picks an endpoint, a body parser
 * and a finishing transformer. Most parse with ApiResultFunc into ApiResult<T> and finish with
 * RxSchedulers._io_main() to get T. The rest parse with FreeResultFunc straight to T and finish
 * with io_main() or the cached response transformer. Methods that take a custom call or
 * transformer go through the two private mapped overloads. The constructor creates both services
 * and reset() rebuilds them; the client, the Retrofit builder and the timeouts are static, so
 * every instance shares them.
 */
package com.calsalio.http.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.data.http.retrofit2.func.HttpResponseFunc;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.http.manager.HostManager;
import com.calsalio.http.result.ApiResultFunc;
import com.calsalio.http.result.FreeResultFunc;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Reached through getInstance() or built directly, since the constructor is public; all instances
 * share the static client, builder and timeouts below.
 */
public class BaseApi {

    /**
     * Static cache filled by getOkHttpClient() and cleared by reset(); host requests run on
     * OkHttpManager's client, not this one.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Holds the host base URL read on first use, so it fixes which host hostApi points at until
     * reset() clears it.
     */
    private static Retrofit.Builder retrofitBuilder;
    /**
     * All three timeouts are 60*1000 = 60000 ms, i.e. 60 seconds, and are applied with
     * TimeUnit.MILLISECONDS; nothing in this class changes them.
     */
    private static long writeTimeout = 60*1000;
    private static long readTimeout = 60*1000;
    private static long connectTimeout = 60*1000;

    /**
     * Service proxy for the Retrofit that RetrofitManager returns for this class's tag; set in
     * initApis() and replaced by reset().
     */
    private RequestApi tagApi;
    /**
     * Service proxy on the host Retrofit; every host* method goes through it, so it must be set
     * before any of them runs.
     */
    private RequestApi hostApi;

    /**
     * Raw type, so one transformer object can be handed out for any element type T.
     */
    private Observable.Transformer responseTransformer;

    /**
     * Adds io subscription, main-thread delivery and error replacement to a stream already of T;
     * used by the FreeResultFunc paths and by every call-based branch of mapped.
     */
    private <T> Observable.Transformer<T, T> getResponseTransformer() {
        // Created on first use and kept per instance. Its body never looks at T, which is why
        // reusing it unchecked across element types works.
        if (responseTransformer == null) {
            responseTransformer = new Observable.Transformer<T, T>() {
                @Override
                public Observable<T> call(Observable<T> observable) {
                    // Errors reach onErrorResumeNext after observeOn, so the stream that
                    // HttpResponseFunc supplies in place of the failure is subscribed on the main
                    // thread.
                    return observable
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorResumeNext(new HttpResponseFunc<T>());
                }
            };
        }
        return responseTransformer;
    }

    // The cached client is built here, but requests use the shared client from OkHttpManager.
    private OkHttpClient getOkHttpClient() {
        // Built only while the static field is null; after reset() nulls it, the next call builds
        // it again with the same 60-second timeouts.
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = createClientBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            okHttpClient = builder.build();
        }
        return OkHttpManager.getClient();
    }

    /**
     * Both services are created right away, so HostManager must already hold a usable host URL
     * when the first instance is made.
     */
    public BaseApi() {
        initApis();
    }

    /**
     * The holder class is loaded only on the first call here, so by JVM class-initialization rules
     * the shared instance is built lazily and exactly once.
     */
    public static BaseApi getInstance() {
        return SingleInstance.instance;
    }

    /**
     * Produces the Retrofit behind hostApi; reached from initApis(), so it runs at construction
     * and again on each reset().
     */
    private Retrofit getHostRetrofit() {
        if (retrofitBuilder == null) {
            // The host URL is read only when the static builder is null, so a later change in
            // HostManager reaches hostApi only after reset(). Retrofit's baseUrl throws on a null
            // or unparsable URL, and on one with a path that does not end in "/".
            retrofitBuilder = createRetrofitBuilder(getOkHttpClient(), HostManager.getInstance().getHostUrl());

        }
        // build() runs on every call and yields a new Retrofit with the cached builder's settings.
        return retrofitBuilder.build();
    }

    private Retrofit getTagRetrofit() {
        // Keyed by the runtime class name. For BaseApi itself that is
        // "com.calsalio.http.api.BaseApi"; a subclass would pass its own name instead.
        return RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName()));
    }

    /**
     * Creates the Retrofit setup for hostApi: the given client, the given base URL, an Rx call
     * adapter and a Gson converter.
     */
    private Retrofit.Builder createRetrofitBuilder(OkHttpClient client, String baseUrl) {
        // Listing the modifiers replaces Gson's default exclusion, so final fields are skipped
        // too; a body object with a final field is sent without that field. serializeNulls writes
        // a null field as "name": null instead of leaving it out.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .serializeNulls()
                .create();
        // The RxJava call adapter lets RequestApi methods return rx.Observable; the converter
        // turns objects to and from JSON with the Gson above.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    /**
     * Returns a new builder on every call with the three 60-second timeouts already set; callers
     * add to it and build their own client.
     */
    private OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS);
    }


    /**
     * Holder for the lazily created shared instance; see getInstance().
     */
    private static class SingleInstance {
        private static final BaseApi instance = new BaseApi();
    }

    /**
     * Called from the constructor and from reset(). It replaces both proxies, so service calls
     * made afterwards use the new Retrofit objects.
     */
    private void initApis() {
        // The tag side comes from RetrofitManager and does not touch the static builder or client
        // of this class.
        tagApi = getTagRetrofit().create(RequestApi.class);
        // This line creates or reuses the static host builder, and with it takes the host URL from
        // HostManager.
        hostApi = getHostRetrofit().create(RequestApi.class);
    }

    /**
     * Host query with ApiResultFunc parsing; the caller's transformer or call, when given,
     * replaces the default parse and _io_main (see mapped).
     */
    public <T> Observable<T> hostMapClassMapped(String api, Map<String, String> paramsMap, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new ApiResultFunc<T>(clazz), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Tag postFormPlantLight, parsed by ApiResultFunc into ApiResult<T>, then _io_main turns that
     * into T.
     */
    public <T> Observable<T> tagMapClassCached(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return tagApi.postFormPlantLight(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers.<T>_io_main());
    }

    /**
     * Host postMultipartList with a list of parts, parsed by ApiResultFunc for a Type; a non-null
     * transformer or call takes over as in mapped.
     */
    public <T> Observable<T> hostMultiTypeMapped(String api, List<MultipartBody.Part> parts, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postMultipartList(api, parts), call, new ApiResultFunc<T>(type), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Host query parsed by ApiResultFunc for a generic Type; _io_main then yields T.
     */
    public <T> Observable<T> hostMapTypePlain(String api, Map<String, String> paramsMap, Type type) {
        return hostApi.getQuery(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Unlike most tag methods, this parses with FreeResultFunc straight to T, so it finishes with
     * io_main(), which works on T rather than ApiResult<T>.
     */
    public <T> Observable<T> tagMapTypePlain(String api, Map<String, String> paramsMap, Type type) {
        return tagApi.postFormCtwing(api, paramsMap)
                .map(new FreeResultFunc<T>(type))
                .compose(RxSchedulers.<T>io_main());
    }

    /**
     * Host multipart request carrying both the map and the parts list; ApiResultFunc for a Class,
     * then _io_main.
     */
    public <T> Observable<T> hostMapMultiClassPlain(String api, Map<String, String> paramsMap, List<MultipartBody.Part> parts, Class<T> clazz) {
        return hostApi.postMultipartQueryParts(api, paramsMap, parts)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Type-based twin of hostMapClassMapped: host query, ApiResultFunc, with a caller transformer
     * or call taking precedence.
     */
    public <T> Observable<T> hostMapTypeMapped(String api, Map<String, String> paramsMap, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new ApiResultFunc<T>(type), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Tag postPathBody with an object body, which the Retrofit's converter serializes;
     * ApiResultFunc for a Class, then _io_main.
     */
    public <T> Observable<T> tagObjectClassPlain(String api, Object obj, Class<T> clazz) {
        return tagApi.postPathBody(api, obj)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Type-based form of hostMapMultiClassPlain on the same host multipart endpoint.
     */
    public <T> Observable<T> hostMapMultiTypePlain(String api, Map<String, String> paramsMap, List<MultipartBody.Part> parts, Type type) {
        return hostApi.postMultipartQueryParts(api, paramsMap, parts)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Tag getCtwing request, parsed into ApiResult<T> for a Class and unwrapped by _io_main.
     */
    public <T> Observable<T> tagMapClassPlain(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return tagApi.getCtwing(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * A null transformer falls back to _io_main. A non-null one replaces it completely, so it must
     * itself turn ApiResult<T> into T and set any threading.
     */
    public <T> Observable<T> tagObjectClassResult(String api, Object obj, Class<T> clazz, Observable.Transformer<ApiResult<T>, T> transformer) {
        return tagApi.postPathBody(api, obj)
                .map(new ApiResultFunc<T>(clazz))
                .compose(transformer != null ? transformer : RxSchedulers._io_main());
    }

    /**
     * Host postMultipartSingle with the map plus one part; ApiResultFunc for a Class, then
     * _io_main.
     */
    public <T> Observable<T> hostMapPartClassPlain(String api, Map<String, String> paramsMap, MultipartBody.Part part, Class<T> clazz) {
        return hostApi.postMultipartSingle(api, paramsMap, part)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Tag getCtwing routed through mapped; the order of precedence is transformer, then call, then
     * ApiResultFunc with _io_main.
     */
    public <T> Observable<T> tagMapClassMapped(String api, Map<String, String> paramsMap, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(tagApi.getCtwing(api, paramsMap), call, new ApiResultFunc<T>(clazz), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Type-based form of tagObjectClassPlain on the same tag postPathBody endpoint.
     */
    public <T> Observable<T> tagObjectTypePlain(String api, Object obj, Type type) {
        return tagApi.postPathBody(api, obj)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Type-based form of hostMapPartClassPlain on the host postMultipartSingle endpoint.
     */
    public <T> Observable<T> hostMapPartTypePlain(String api, Map<String, String> paramsMap, MultipartBody.Part part, Type type) {
        return hostApi.postMultipartSingle(api, paramsMap, part)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Differs from tagMapTypePlain: this one uses getCtwing and ApiResultFunc with _io_main, not
     * postFormCtwing with FreeResultFunc.
     */
    public <T> Observable<T> tagMapTypePlain2(String api, Map<String, String> paramsMap, Type type) {
        return tagApi.getCtwing(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Same as tagObjectClassResult but for a Type; only a null transformer brings in _io_main.
     */
    public <T> Observable<T> tagObjectTypeResult(String api, Object obj, Type type, Observable.Transformer<ApiResult<T>, T> transformer) {
        return tagApi.postPathBody(api, obj)
                .map(new ApiResultFunc<T>(type))
                .compose(transformer != null ? transformer : RxSchedulers._io_main());
    }

    /**
     * Tag postMultipartQuerySingle with one part, ApiResultFunc for a Class, then _io_main.
     */
    public <T> Observable<T> tagMapPartClassPlain(String api, Map<String, String> paramsMap, MultipartBody.Part part, Class<T> clazz) {
        return tagApi.postMultipartQuerySingle(api, paramsMap, part)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Type-based tag getCtwing through mapped, with the same precedence as tagMapClassMapped.
     */
    public <T> Observable<T> tagMapTypeMapped(String api, Map<String, String> paramsMap, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(tagApi.getCtwing(api, paramsMap), call, new ApiResultFunc<T>(type), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Host postBody parsed by FreeResultFunc straight to T, so the cached response transformer
     * supplies io subscription, main delivery and HttpResponseFunc error handling.
     */
    public <T> Observable<T> hostObjectClassCached(String api, Object obj, Class<T> clazz) {
        return hostApi.postBody(api, obj)
                .map(new FreeResultFunc<T>(clazz))
                .compose(this.<T>getResponseTransformer());
    }

    /**
     * Body matches tagMapPartClassPlain's line for line.
     */
    public <T> Observable<T> tagMapPartClassPlain2(String api, Map<String, String> paramsMap, MultipartBody.Part part, Class<T> clazz) {
        return tagApi.postMultipartQuerySingle(api, paramsMap, part)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Tag getPlantLight request; ApiResultFunc for a Class, then _io_main.
     */
    public <T> Observable<T> tagMapClassPlain2(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return tagApi.getPlantLight(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * FreeResultFunc parse, so the second mapped overload is chosen; its default branch finishes
     * with the cached response transformer.
     */
    public <T> Observable<T> hostObjectClassMapped(String api, Object obj, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postBody(api, obj), call, new FreeResultFunc<T>(clazz), transformer, this.<T>getResponseTransformer());
    }

    /**
     * The text fields go as a map of RequestBody values next to one file part, on tag
     * postMultipartPartMap; ApiResultFunc then _io_main.
     */
    public <T> Observable<T> tagMapBodyClassPlain(String api, Map<String, RequestBody> paramsMap, MultipartBody.Part fileBody, Class<T> clazz) {
        return tagApi.postMultipartPartMap(api, paramsMap, fileBody)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Tag getPlantLight with FreeResultFunc for a Type, finished by io_main() on plain T values.
     */
    public <T> Observable<T> tagMapTypePlain3(String api, Map<String, String> paramsMap, Type type) {
        return tagApi.getPlantLight(api, paramsMap)
                .map(new FreeResultFunc<T>(type))
                .compose(RxSchedulers.<T>io_main());
    }

    /**
     * Type-based form of hostObjectClassCached: host postBody, FreeResultFunc, cached response
     * transformer.
     */
    public <T> Observable<T> hostObjectTypeCached(String api, Object obj, Type type) {
        return hostApi.postBody(api, obj)
                .map(new FreeResultFunc<T>(type))
                .compose(this.<T>getResponseTransformer());
    }

    /**
     * Type-based form of hostObjectClassMapped, going through the FreeResultFunc overload of
     * mapped.
     */
    public <T> Observable<T> hostObjectTypeMapped(String api, Object obj, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postBody(api, obj), call, new FreeResultFunc<T>(type), transformer, this.<T>getResponseTransformer());
    }

    /**
     * The parameter named type is a Class; the diamond on ApiResultFunc takes T from it. Host
     * postBody, then _io_main.
     */
    public <T> Observable<T> hostObjectClassPlain(String api, Object obj, Class<T> type) {
        return hostApi.postBody(api, obj)
                .map(new ApiResultFunc<>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Host postBody through the ApiResultFunc overload of mapped, so the default branch ends in
     * _io_main rather than the cached transformer.
     */
    public <T> Observable<T> hostObjectClassMapped2(String api, Object obj, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postBody(api, obj), call, new ApiResultFunc<T>(clazz), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Host postBody, ApiResultFunc for a Type, then _io_main.
     */
    public <T> Observable<T> hostObjectTypePlain(String api, Object obj, Type type) {
        return hostApi.postBody(api, obj)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Type-based form of hostObjectClassMapped2.
     */
    public <T> Observable<T> hostObjectTypeMapped2(String api, Object obj, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postBody(api, obj), call, new ApiResultFunc<T>(type), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Uses host postCtwingBody instead of postBody; the parameter named type is again a Class.
     */
    public <T> Observable<T> hostObjectClassPlain2(String api, Object obj, Class<T> type) {
        return hostApi.postCtwingBody(api, obj)
                .map(new ApiResultFunc<>(type))
                .compose(RxSchedulers._io_main());
    }

    // Only makes the Retrofit baseUrl field accessible; the given URL is not applied.
    public BaseApi setBaseUrl(String baseUrl) {
        // Fetches the tag Retrofit through RetrofitManager, then looks for a field declared on its
        // runtime class.
        Retrofit retrofit = getTagRetrofit();
        try {
            Field field = retrofit.getClass().getDeclaredField("baseUrl");
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // A missing field only prints the stack trace; the method still returns this, so
            // chained calls keep going.
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Host postCtwingBody through the ApiResultFunc overload of mapped, for a Class.
     */
    public <T> Observable<T> hostObjectClassMapped3(String api, Object obj, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postCtwingBody(api, obj), call, new ApiResultFunc<T>(clazz), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Host postCtwingBody with ApiResultFunc for a Type, then _io_main.
     */
    public <T> Observable<T> hostObjectTypePlain2(String api, Object obj, Type type) {
        return hostApi.postCtwingBody(api, obj)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Type-based form of hostObjectClassMapped3.
     */
    public <T> Observable<T> hostObjectTypeMapped3(String api, Object obj, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postCtwingBody(api, obj), call, new ApiResultFunc<T>(type), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Tag patchPath request with a map; ApiResultFunc for a Class, then _io_main.
     */
    public <T> Observable<T> tagMapClassPlain3(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return tagApi.patchPath(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * patchPath with an optional ApiResult-to-T transformer; a null one falls back to _io_main.
     */
    public <T> Observable<T> tagMapClassResult(String api, Map<String, String> paramsMap, Class<T> clazz, Observable.Transformer<ApiResult<T>, T> transformer) {
        return tagApi.patchPath(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(transformer != null ? transformer : RxSchedulers._io_main());
    }

    /**
     * The only method here on host postFormMove; ApiResultFunc for a Type, then _io_main.
     */
    public <T> Observable<T> hostMapTypePlain2(String api, Map<String, String> paramsMap, Type type) {
        return hostApi.postFormMove(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Type-based form of tagMapClassPlain3 on patchPath.
     */
    public <T> Observable<T> tagMapTypePlain4(String api, Map<String, String> paramsMap, Type type) {
        return tagApi.patchPath(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Tag putPath request; ApiResultFunc for a Class, then _io_main.
     */
    public <T> Observable<T> tagMapClassPlain4(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return tagApi.putPath(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * patchPath for a Type; a non-null transformer fully replaces _io_main.
     */
    public <T> Observable<T> tagMapTypeResult(String api, Map<String, String> paramsMap, Type type, Observable.Transformer<ApiResult<T>, T> transformer) {
        return tagApi.patchPath(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(transformer != null ? transformer : RxSchedulers._io_main());
    }

    /**
     * putPath for a Class with an optional transformer that falls back to _io_main.
     */
    public <T> Observable<T> tagMapClassResult2(String api, Map<String, String> paramsMap, Class<T> clazz, Observable.Transformer<ApiResult<T>, T> transformer) {
        return tagApi.putPath(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(transformer != null ? transformer : RxSchedulers._io_main());
    }

    /**
     * Host query with FreeResultFunc, finished by the cached response transformer instead of
     * _io_main.
     */
    public <T> Observable<T> hostMapClassCached(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return hostApi.getQuery(api, paramsMap)
                .map(new FreeResultFunc<T>(clazz))
                .compose(this.<T>getResponseTransformer());
    }

    /**
     * Type-based form of tagMapClassPlain4 on putPath.
     */
    public <T> Observable<T> tagMapTypePlain5(String api, Map<String, String> paramsMap, Type type) {
        return tagApi.putPath(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Host query through the FreeResultFunc overload of mapped; its default branch uses the cached
     * response transformer.
     */
    public <T> Observable<T> hostMapClassMapped4(String api, Map<String, String> paramsMap, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new FreeResultFunc<T>(clazz), transformer, this.<T>getResponseTransformer());
    }

    /**
     * putPath for a Type with an optional transformer.
     */
    public <T> Observable<T> tagMapTypeResult2(String api, Map<String, String> paramsMap, Type type, Observable.Transformer<ApiResult<T>, T> transformer) {
        return tagApi.putPath(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(transformer != null ? transformer : RxSchedulers._io_main());
    }

    /**
     * Type-based form of hostMapClassCached: FreeResultFunc and the cached response transformer.
     */
    public <T> Observable<T> hostMapTypeCached(String api, Map<String, String> paramsMap, Type type) {
        return hostApi.getQuery(api, paramsMap)
                .map(new FreeResultFunc<T>(type))
                .compose(this.<T>getResponseTransformer());
    }

    /**
     * Body matches hostMapClassCached's.
     */
    public <T> Observable<T> hostMapClassCached2(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return hostApi.getQuery(api, paramsMap)
                .map(new FreeResultFunc<T>(clazz))
                .compose(this.<T>getResponseTransformer());
    }

    /**
     * Type-based host query through the FreeResultFunc overload of mapped.
     */
    public <T> Observable<T> hostMapTypeMapped2(String api, Map<String, String> paramsMap, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new FreeResultFunc<T>(type), transformer, this.<T>getResponseTransformer());
    }

    /**
     * Body matches hostMapClassMapped4's.
     */
    public <T> Observable<T> hostMapClassMapped5(String api, Map<String, String> paramsMap, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new FreeResultFunc<T>(clazz), transformer, this.<T>getResponseTransformer());
    }

    /**
     * Host query, ApiResultFunc with T taken by the diamond from clazz, then _io_main.
     */
    public <T> Observable<T> hostMapClassPlain(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return hostApi.getQuery(api, paramsMap)
                .map(new ApiResultFunc<>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapTypeCached's.
     */
    public <T> Observable<T> hostMapTypeCached2(String api, Map<String, String> paramsMap, Type type) {
        return hostApi.getQuery(api, paramsMap)
                .map(new FreeResultFunc<T>(type))
                .compose(this.<T>getResponseTransformer());
    }

    /**
     * Body matches hostMapClassMapped's.
     */
    public <T> Observable<T> hostMapClassMapped6(String api, Map<String, String> paramsMap, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new ApiResultFunc<T>(clazz), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Body matches hostMapTypeMapped2's.
     */
    public <T> Observable<T> hostMapTypeMapped3(String api, Map<String, String> paramsMap, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new FreeResultFunc<T>(type), transformer, this.<T>getResponseTransformer());
    }

    /**
     * Tag deletePath with a map; ApiResultFunc for a Class, then _io_main.
     */
    public <T> Observable<T> tagMapClassPlain5(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return tagApi.deletePath(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapTypePlain's.
     */
    public <T> Observable<T> hostMapTypePlain3(String api, Map<String, String> paramsMap, Type type) {
        return hostApi.getQuery(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapClassPlain's, with an explicit type argument in place of the diamond.
     */
    public <T> Observable<T> hostMapClassPlain2(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return hostApi.getQuery(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * deletePath for a Class; a null transformer falls back to _io_main.
     */
    public <T> Observable<T> tagMapClassResult3(String api, Map<String, String> paramsMap, Class<T> clazz, Observable.Transformer<ApiResult<T>, T> transformer) {
        return tagApi.deletePath(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(transformer != null ? transformer : RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapTypeMapped's.
     */
    public <T> Observable<T> hostMapTypeMapped4(String api, Map<String, String> paramsMap, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new ApiResultFunc<T>(type), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Body matches hostMapClassMapped's.
     */
    public <T> Observable<T> hostMapClassMapped7(String api, Map<String, String> paramsMap, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new ApiResultFunc<T>(clazz), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Type-based form of tagMapClassPlain5 on deletePath.
     */
    public <T> Observable<T> tagMapTypePlain6(String api, Map<String, String> paramsMap, Type type) {
        return tagApi.deletePath(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapClassPlain's.
     */
    public <T> Observable<T> hostMapClassPlain3(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return hostApi.getQuery(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapTypePlain's.
     */
    public <T> Observable<T> hostMapTypePlain4(String api, Map<String, String> paramsMap, Type type) {
        return hostApi.getQuery(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * deletePath for a Type with an optional ApiResult-to-T transformer.
     */
    public <T> Observable<T> tagMapTypeResult3(String api, Map<String, String> paramsMap, Type type, Observable.Transformer<ApiResult<T>, T> transformer) {
        return tagApi.deletePath(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(transformer != null ? transformer : RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapClassMapped's.
     */
    public <T> Observable<T> hostMapClassMapped8(String api, Map<String, String> paramsMap, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new ApiResultFunc<T>(clazz), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Body matches hostMapTypeMapped's.
     */
    public <T> Observable<T> hostMapTypeMapped5(String api, Map<String, String> paramsMap, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new ApiResultFunc<T>(type), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Body matches hostMapClassCached's.
     */
    public <T> Observable<T> hostMapClassCached3(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return hostApi.getQuery(api, paramsMap)
                .map(new FreeResultFunc<T>(clazz))
                .compose(this.<T>getResponseTransformer());
    }

    /**
     * Body matches hostMapTypePlain's.
     */
    public <T> Observable<T> hostMapTypePlain5(String api, Map<String, String> paramsMap, Type type) {
        return hostApi.getQuery(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapClassPlain's.
     */
    public <T> Observable<T> hostMapClassPlain4(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return hostApi.getQuery(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapClassMapped4's: FreeResultFunc and the cached response transformer.
     */
    public <T> Observable<T> hostMapClassMapped9(String api, Map<String, String> paramsMap, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new FreeResultFunc<T>(clazz), transformer, this.<T>getResponseTransformer());
    }

    /**
     * Body matches hostMapTypeMapped's.
     */
    public <T> Observable<T> hostMapTypeMapped6(String api, Map<String, String> paramsMap, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new ApiResultFunc<T>(type), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Body matches hostMapClassMapped's.
     */
    public <T> Observable<T> hostMapClassMapped10(String api, Map<String, String> paramsMap, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new ApiResultFunc<T>(clazz), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Body matches hostMapTypeCached's.
     */
    public <T> Observable<T> hostMapTypeCached3(String api, Map<String, String> paramsMap, Type type) {
        return hostApi.getQuery(api, paramsMap)
                .map(new FreeResultFunc<T>(type))
                .compose(this.<T>getResponseTransformer());
    }

    /**
     * Tag post request with a map; ApiResultFunc for a Class, then _io_main.
     */
    public <T> Observable<T> tagMapClassPlain6(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return tagApi.post(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapTypePlain's.
     */
    public <T> Observable<T> hostMapTypePlain6(String api, Map<String, String> paramsMap, Type type) {
        return hostApi.getQuery(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapTypeMapped2's.
     */
    public <T> Observable<T> hostMapTypeMapped7(String api, Map<String, String> paramsMap, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new FreeResultFunc<T>(type), transformer, this.<T>getResponseTransformer());
    }

    /**
     * Tag post for a Class with an optional transformer in place of _io_main.
     */
    public <T> Observable<T> tagMapClassResult4(String api, Map<String, String> paramsMap, Class<T> clazz, Observable.Transformer<ApiResult<T>, T> transformer) {
        return tagApi.post(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(transformer != null ? transformer : RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapTypeMapped's.
     */
    public <T> Observable<T> hostMapTypeMapped8(String api, Map<String, String> paramsMap, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new ApiResultFunc<T>(type), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Despite the name, this matches hostMapClassPlain (ApiResultFunc and _io_main), not
     * hostMapClassCached.
     */
    public <T> Observable<T> hostMapClassCached4(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return hostApi.getQuery(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Type-based form of tagMapClassPlain6 on tag post.
     */
    public <T> Observable<T> tagMapTypePlain7(String api, Map<String, String> paramsMap, Type type) {
        return tagApi.post(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Rebuilds both services so the host side picks up HostManager's current URL. Observables
     * returned before the call stay bound to the old service objects.
     */
    public void reset() {
        // Dropping the proxies first means no stale proxy is left if initApis() throws, for
        // example on a bad host URL.
        tagApi = null;
        hostApi= null;

        // Clearing both statics makes getHostRetrofit() create a new builder, which reads the host
        // URL again; this affects every instance.
        okHttpClient = null;
        retrofitBuilder = null;

        // Tag and host services are recreated here in the same order as in the constructor.
        initApis();
    }

    /**
     * Body matches hostMapClassMapped's.
     */
    public <T> Observable<T> hostMapClassMapped11(String api, Map<String, String> paramsMap, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new ApiResultFunc<T>(clazz), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Tag post for a Type; a null transformer falls back to _io_main.
     */
    public <T> Observable<T> tagMapTypeResult4(String api, Map<String, String> paramsMap, Type type, Observable.Transformer<ApiResult<T>, T> transformer) {
        return tagApi.post(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(transformer != null ? transformer : RxSchedulers._io_main());
    }

    /**
     * Tag postImageUpload with a list of parts; ApiResultFunc for a Class, then _io_main.
     */
    public <T> Observable<T> tagMultiClassPlain(String api, List<MultipartBody.Part> parts, Class<T> clazz) {
        return tagApi.postImageUpload(api, parts)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapTypePlain's.
     */
    public <T> Observable<T> hostMapTypePlain7(String api, Map<String, String> paramsMap, Type type) {
        return hostApi.getQuery(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Host postForm with FreeResultFunc, finished by the cached response transformer.
     */
    public <T> Observable<T> hostMapClassCached5(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return hostApi.postForm(api, paramsMap)
                .map(new FreeResultFunc<T>(clazz))
                .compose(this.<T>getResponseTransformer());
    }

    /**
     * Tag postMultipartPath with a list of parts; ApiResultFunc for a Class, then _io_main.
     */
    public <T> Observable<T> tagMultiClassPlain2(String api, List<MultipartBody.Part> parts, Class<T> clazz) {
        return tagApi.postMultipartPath(api, parts)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapTypeMapped's.
     */
    public <T> Observable<T> hostMapTypeMapped9(String api, Map<String, String> paramsMap, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new ApiResultFunc<T>(type), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Host postForm through the FreeResultFunc overload of mapped.
     */
    public <T> Observable<T> hostMapClassMapped12(String api, Map<String, String> paramsMap, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postForm(api, paramsMap), call, new FreeResultFunc<T>(clazz), transformer, this.<T>getResponseTransformer());
    }

    /**
     * postMultipartPath for a Class; a non-null transformer fully replaces _io_main.
     */
    public <T> Observable<T> tagMultiClassResult(String api, List<MultipartBody.Part> parts, Class<T> clazz, Observable.Transformer<ApiResult<T>, T> transformer) {
        return tagApi.postMultipartPath(api, parts)
                .map(new ApiResultFunc<T>(clazz))
                .compose(transformer != null ? transformer : RxSchedulers._io_main());
    }

    /**
     * Host deleteCtwing request; ApiResultFunc for a Class, then _io_main.
     */
    public <T> Observable<T> hostMapClassPlain5(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return hostApi.deleteCtwing(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Type-based form of hostMapClassCached5 on host postForm.
     */
    public <T> Observable<T> hostMapTypeCached4(String api, Map<String, String> paramsMap, Type type) {
        return hostApi.postForm(api, paramsMap)
                .map(new FreeResultFunc<T>(type))
                .compose(this.<T>getResponseTransformer());
    }

    /**
     * Type-based form of tagMultiClassPlain2 on postMultipartPath.
     */
    public <T> Observable<T> tagMultiTypePlain(String api, List<MultipartBody.Part> parts, Type type) {
        return tagApi.postMultipartPath(api, parts)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Host deleteCtwing through the ApiResultFunc overload of mapped.
     */
    public <T> Observable<T> hostMapClassMapped13(String api, Map<String, String> paramsMap, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.deleteCtwing(api, paramsMap), call, new ApiResultFunc<T>(clazz), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Type-based form of hostMapClassMapped12 on host postForm.
     */
    public <T> Observable<T> hostMapTypeMapped10(String api, Map<String, String> paramsMap, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postForm(api, paramsMap), call, new FreeResultFunc<T>(type), transformer, this.<T>getResponseTransformer());
    }

    /**
     * postMultipartPath for a Type with an optional transformer.
     */
    public <T> Observable<T> tagMultiTypeResult(String api, List<MultipartBody.Part> parts, Type type, Observable.Transformer<ApiResult<T>, T> transformer) {
        return tagApi.postMultipartPath(api, parts)
                .map(new ApiResultFunc<T>(type))
                .compose(transformer != null ? transformer : RxSchedulers._io_main());
    }

    /**
     * Type-based form of hostMapClassPlain5 on deleteCtwing.
     */
    public <T> Observable<T> hostMapTypePlain8(String api, Map<String, String> paramsMap, Type type) {
        return hostApi.deleteCtwing(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Host postForm, but with ApiResultFunc and _io_main, unlike hostMapClassCached5.
     */
    public <T> Observable<T> hostMapClassPlain6(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return hostApi.postForm(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Host postMultipartParts with FreeResultFunc and the cached response transformer.
     */
    public <T> Observable<T> hostMultiClassCached(String api, List<MultipartBody.Part> parts, Class<T> clazz) {
        return hostApi.postMultipartParts(api, parts)
                .map(new FreeResultFunc<T>(clazz))
                .compose(this.<T>getResponseTransformer());
    }

    /**
     * Type-based form of hostMapClassMapped13 on deleteCtwing.
     */
    public <T> Observable<T> hostMapTypeMapped11(String api, Map<String, String> paramsMap, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.deleteCtwing(api, paramsMap), call, new ApiResultFunc<T>(type), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Host postForm through the ApiResultFunc overload of mapped, so the default branch ends in
     * _io_main.
     */
    public <T> Observable<T> hostMapClassMapped14(String api, Map<String, String> paramsMap, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postForm(api, paramsMap), call, new ApiResultFunc<T>(clazz), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Host postMultipartParts through the FreeResultFunc overload of mapped.
     */
    public <T> Observable<T> hostMultiClassMapped(String api, List<MultipartBody.Part> parts, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postMultipartParts(api, parts), call, new FreeResultFunc<T>(clazz), transformer, this.<T>getResponseTransformer());
    }

    /**
     * Tag get request with a map; ApiResultFunc for a Class, then _io_main.
     */
    public <T> Observable<T> tagMapClassPlain7(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return tagApi.get(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Type-based form of hostMapClassPlain6 on host postForm.
     */
    public <T> Observable<T> hostMapTypePlain9(String api, Map<String, String> paramsMap, Type type) {
        return hostApi.postForm(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Type-based form of hostMultiClassCached.
     */
    public <T> Observable<T> hostMultiTypeCached(String api, List<MultipartBody.Part> parts, Type type) {
        return hostApi.postMultipartParts(api, parts)
                .map(new FreeResultFunc<T>(type))
                .compose(this.<T>getResponseTransformer());
    }

    /**
     * Tag get for a Class; a null transformer falls back to _io_main.
     */
    public <T> Observable<T> tagMapClassResult5(String api, Map<String, String> paramsMap, Class<T> clazz, Observable.Transformer<ApiResult<T>, T> transformer) {
        return tagApi.get(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(transformer != null ? transformer : RxSchedulers._io_main());
    }

    /**
     * Type-based form of hostMapClassMapped14.
     */
    public <T> Observable<T> hostMapTypeMapped12(String api, Map<String, String> paramsMap, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postForm(api, paramsMap), call, new ApiResultFunc<T>(type), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Type-based form of hostMultiClassMapped.
     */
    public <T> Observable<T> hostMultiTypeMapped2(String api, List<MultipartBody.Part> parts, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postMultipartParts(api, parts), call, new FreeResultFunc<T>(type), transformer, this.<T>getResponseTransformer());
    }

    /**
     * Type-based form of tagMapClassPlain7 on tag get.
     */
    public <T> Observable<T> tagMapTypePlain8(String api, Map<String, String> paramsMap, Type type) {
        return tagApi.get(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Tag postFormCtwing with ApiResultFunc and _io_main, unlike tagMapTypePlain's FreeResultFunc
     * path.
     */
    public <T> Observable<T> tagMapClassPlain8(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return tagApi.postFormCtwing(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Host postMultipartParts with ApiResultFunc for a Class, then _io_main.
     */
    public <T> Observable<T> hostMultiClassPlain(String api, List<MultipartBody.Part> parts, Class<T> clazz) {
        return hostApi.postMultipartParts(api, parts)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Tag get for a Type with an optional ApiResult-to-T transformer.
     */
    public <T> Observable<T> tagMapTypeResult5(String api, Map<String, String> paramsMap, Type type, Observable.Transformer<ApiResult<T>, T> transformer) {
        return tagApi.get(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(transformer != null ? transformer : RxSchedulers._io_main());
    }

    /**
     * Tag postFormCtwing through the ApiResultFunc overload of mapped.
     */
    public <T> Observable<T> tagMapClassMapped2(String api, Map<String, String> paramsMap, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(tagApi.postFormCtwing(api, paramsMap), call, new ApiResultFunc<T>(clazz), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Host postMultipartParts through the ApiResultFunc overload of mapped.
     */
    public <T> Observable<T> hostMultiClassMapped2(String api, List<MultipartBody.Part> parts, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postMultipartParts(api, parts), call, new ApiResultFunc<T>(clazz), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Body matches hostMapClassCached's.
     */
    public <T> Observable<T> hostMapClassCached6(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return hostApi.getQuery(api, paramsMap)
                .map(new FreeResultFunc<T>(clazz))
                .compose(this.<T>getResponseTransformer());
    }

    /**
     * Type-based form of tagMapClassPlain8 on postFormCtwing.
     */
    public <T> Observable<T> tagMapTypePlain9(String api, Map<String, String> paramsMap, Type type) {
        return tagApi.postFormCtwing(api, paramsMap)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Type-based form of hostMultiClassPlain.
     */
    public <T> Observable<T> hostMultiTypePlain(String api, List<MultipartBody.Part> parts, Type type) {
        return hostApi.postMultipartParts(api, parts)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapClassMapped4's.
     */
    public <T> Observable<T> hostMapClassMapped15(String api, Map<String, String> paramsMap, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new FreeResultFunc<T>(clazz), transformer, this.<T>getResponseTransformer());
    }

    /**
     * Type-based form of tagMapClassMapped2.
     */
    public <T> Observable<T> tagMapTypeMapped2(String api, Map<String, String> paramsMap, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(tagApi.postFormCtwing(api, paramsMap), call, new ApiResultFunc<T>(type), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Type-based form of hostMultiClassMapped2.
     */
    public <T> Observable<T> hostMultiTypeMapped3(String api, List<MultipartBody.Part> parts, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postMultipartParts(api, parts), call, new ApiResultFunc<T>(type), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Body matches hostMapTypeCached's.
     */
    public <T> Observable<T> hostMapTypeCached5(String api, Map<String, String> paramsMap, Type type) {
        return hostApi.getQuery(api, paramsMap)
                .map(new FreeResultFunc<T>(type))
                .compose(this.<T>getResponseTransformer());
    }

    /**
     * Same endpoint as tagMapClassCached, but it parses with FreeResultFunc and finishes with the
     * cached response transformer.
     */
    public <T> Observable<T> tagMapClassCached2(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return tagApi.postFormPlantLight(api, paramsMap)
                .map(new FreeResultFunc<T>(clazz))
                .compose(this.<T>getResponseTransformer());
    }

    /**
     * Host postMultipartList with ApiResultFunc for a Class, then _io_main.
     */
    public <T> Observable<T> hostMultiClassPlain2(String api, List<MultipartBody.Part> parts, Class<T> clazz) {
        return hostApi.postMultipartList(api, parts)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Body matches hostMapTypeMapped2's.
     */
    public <T> Observable<T> hostMapTypeMapped13(String api, Map<String, String> paramsMap, Type type, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.getQuery(api, paramsMap), call, new FreeResultFunc<T>(type), transformer, this.<T>getResponseTransformer());
    }

    /**
     * Tag postFormPlantLight with FreeResultFunc for a Type, finished by io_main() on plain T.
     */
    public <T> Observable<T> tagMapTypePlain10(String api, Map<String, String> paramsMap, Type type) {
        return tagApi.postFormPlantLight(api, paramsMap)
                .map(new FreeResultFunc<T>(type))
                .compose(RxSchedulers.<T>io_main());
    }

    /**
     * Host postMultipartList through the ApiResultFunc overload of mapped.
     */
    public <T> Observable<T> hostMultiClassMapped3(String api, List<MultipartBody.Part> parts, Class<T> clazz, final Func1<ResponseBody, T> call, Observable.Transformer<ResponseBody, T> transformer) {
        return mapped(hostApi.postMultipartList(api, parts), call, new ApiResultFunc<T>(clazz), transformer, RxSchedulers.<T>_io_main());
    }

    /**
     * Body matches hostMapClassPlain's.
     */
    public <T> Observable<T> hostMapClassPlain7(String api, Map<String, String> paramsMap, Class<T> clazz) {
        return hostApi.getQuery(api, paramsMap)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Sends a caller-built RequestBody as is on tag postRawBody; ApiResultFunc for a Class, then
     * _io_main.
     */
    public <T> Observable<T> tagBodyClassPlain(String api, RequestBody requestBody, Class<T> clazz) {
        return tagApi.postRawBody(api, requestBody)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Type-based form of hostMultiClassPlain2.
     */
    public <T> Observable<T> hostMultiTypePlain2(String api, List<MultipartBody.Part> parts, Type type) {
        return hostApi.postMultipartList(api, parts)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * A caller's transformer turns the bodies into results by itself; otherwise a caller's call
     * parses each body (delivered on the main thread), or the default parse and transformer apply.
     */
    private <T> Observable<T> mapped(Observable<ResponseBody> source, Func1<ResponseBody, T> call,
                                     ApiResultFunc<T> parse, Observable.Transformer<ResponseBody, T> transformer,
                                     Observable.Transformer<ApiResult<T>, T> unwrap) {
        // A non-null transformer gets the raw ResponseBody stream, and call, parse and unwrap are
        // all ignored. No threading or error handling is added here, so the transformer must
        // supply them.
        if (transformer != null) {
            return source.compose(transformer);
        }
        // call must produce T directly, since no ApiResult unwrapping follows; the cached response
        // transformer adds only io subscription, main delivery and error replacement.
        if (call != null) {
            return source.map(call).compose(this.<T>getResponseTransformer());
        }
        // Default path: parse turns each body into ApiResult<T>, and unwrap (_io_main from every
        // caller here) turns that into T.
        return source.map(parse).compose(unwrap);
    }

    /** Like the ApiResultFunc form, for parsers that yield the result directly. */
    private <T> Observable<T> mapped(Observable<ResponseBody> source, Func1<ResponseBody, T> call,
                                     FreeResultFunc<T> parse, Observable.Transformer<ResponseBody, T> transformer,
                                     Observable.Transformer<T, T> scheduling) {
        // Java picks this overload when the parser's static type is FreeResultFunc. Here too a
        // non-null transformer wins and receives the raw bodies.
        if (transformer != null) {
            return source.compose(transformer);
        }
        // Same rule as the ApiResultFunc overload: the caller's call output is used as T and gets
        // the cached response transformer.
        if (call != null) {
            return source.map(call).compose(this.<T>getResponseTransformer());
        }
        // Every caller in this class passes getResponseTransformer as scheduling, so the call and
        // default branches end with the same threading and error handling.
        return source.map(parse).compose(scheduling);
    }
}
