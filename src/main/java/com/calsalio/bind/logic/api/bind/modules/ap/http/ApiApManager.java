/*
 * Builds Retrofit access to the HTTP server at APHOST, using a Gson converter and the RxJava call
 * adapter, and exposes one request through ApiApService.doPostForAp. getInstance hands out a
 * single shared manager, and doPostForAp returns an Observable of the raw response body for the
 * caller to subscribe to. Every OkHttp client here shares one logging interceptor and allows 60000
 * ms each to connect, read and write.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.http;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class ApiApManager {
    /** The device AP's HTTP host; a setting (device.ap.host), the module's own address by default. */
    private static final String APHOST = System.getProperty("device.ap.host", "http://10.10.1.1");
    /**
     * Created lazily by getInstance on its first call.
     */
    private static ApiApManager instance;
    /**
     * One interceptor instance is attached both to the static client and to every client that
     * doPostForAp builds.
     */
    private static HeTLoggerInterceptor hetLoggerInterceptor = new HeTLoggerInterceptor("uuok", true);
    /**
     * Each timeout is 60000 with TimeUnit.MILLISECONDS, so the figure is read as milliseconds.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(hetLoggerInterceptor)
            .connectTimeout(60000, TimeUnit.MILLISECONDS)
            .readTimeout(60000, TimeUnit.MILLISECONDS)
            .writeTimeout(60000, TimeUnit.MILLISECONDS)
            .build();

    private static final Retrofit sRetrofit = new Retrofit.Builder().baseUrl(APHOST)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();

    private static final ApiApService apiManager = sRetrofit.create(ApiApService.class);

    /**
     * The first null check skips locking once the manager exists; the second check, made under the
     * class lock, keeps two threads that both saw null from each creating a manager.
     */
    public static ApiApManager getInstance() {
        if (null == instance) {
            synchronized (ApiApManager.class) {
                if (null == instance) {
                    instance = new ApiApManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new Retrofit and OkHttpClient with the same host, interceptor and
     * timeouts, then passes the fixed path and the caller's map to ApiApService.doPostForAp. With
     * the RxJava adapter the request is sent only when the returned Observable is subscribed. The
     * result is composed with RxSchedulers.io_main() to choose its threads.
     */
    public Observable<ResponseBody> doPostForAp(Map<String, String> query) {
        return new Retrofit.Builder().baseUrl(APHOST)
                .client(new OkHttpClient.Builder()
                        .addInterceptor(hetLoggerInterceptor)
                        .connectTimeout(60000, TimeUnit.MILLISECONDS)
                        .readTimeout(60000, TimeUnit.MILLISECONDS)
                        .writeTimeout(60000, TimeUnit.MILLISECONDS)
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build()
                .create(ApiApService.class)
                .doPostForAp("/boafrm/Xiaoluo_Receive_LEO", query)
                .compose(RxSchedulers.io_main());
    }
}
