/*
 * Builds and caches one OkHttp client for the library and hands out builders with the same
 * settings. getClient() builds lazily with double-checked locking. The timeout and certificate
 * setters only change static settings and clear the cached client, so the next getClient() applies
 * them. The loading interceptor and the disk cache are single static objects shared by every
 * client built here.
 */
package com.calsalio.basic.data.http.okhttp;

import android.content.Context;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HttpCacheInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.ssl.HttpsUtils;
import com.calsalio.basic.utils.SystemInfoUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Owns the shared OkHttp client of the basic library: timeouts, the request interceptor that signs
 * and refreshes tokens ({@link HeTInterceptor}), the loading-dialog interceptor, the cache and the
 * log interceptor. Timeouts are in milliseconds.
 */
public class OkHttpManager {

    public static final String TAG = "uuok";

    /**
     * Read each time a builder is made. Clients built earlier keep the values they were built
     * with.
     */
    public static long connectTimeOut = 30 * 1000;
    public static long readTimeOut = 30 * 1000;
    public static long writeTimeOut = 30 * 1000;

    private static final long CACHE_SIZE = 100L * 1024 * 1024;

    /**
     * Volatile so that a thread outside the lock sees a fully built client or null.
     */
    private static volatile OkHttpClient client;
    private static Cache cache;
    private static NetworkLoadingListener loadingListener;
    /**
     * The one instance is added to every client, so a listener set later also takes effect on
     * clients that already exist.
     */
    private static final HeTNetworkLoadingInterceptor loadingInterceptor = new HeTNetworkLoadingInterceptor();
    private static boolean useCertificates;

    /**
     * @return the shared client, built on first use
     */
    public static OkHttpClient getClient() {
        // Read once into a local so that a concurrent rebuild() cannot turn the returned value
        // into null between the check and the return.
        OkHttpClient c = client;
        if (c == null) {
            synchronized (OkHttpManager.class) {
                c = client;
                if (c == null) {
                    c = newOkHttp();
                    client = c;
                }
            }
        }
        return c;
    }

    /**
     * @return a new client with the current settings (not the shared one)
     */
    public static OkHttpClient newOkHttp() {
        return newDefaultBuilder().build();
    }

    /**
     * @return a builder with the timeouts, interceptors and cache of the shared client
     */
    public static OkHttpClient.Builder newDefaultBuilder() {
        Interceptor userAgent = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Computed for each request. If nothing is returned, the request goes out without
                // an added User-Agent.
                String ua = SystemInfoUtils.getUserAgent(AppNetDelegate.getAppContext(), AppConstant.APPID);
                // A User-Agent set by the caller takes precedence.
                if (ua != null && request.header("User-Agent") == null) {
                    request = request.newBuilder().header("User-Agent", ua).build();
                }
                return chain.proceed(request);
            }
        };
        // Application interceptors run in the order they are added: loading, then HeTInterceptor,
        // then the cache interceptor. The network interceptors see the real exchange, and the
        // logger runs after the User-Agent step, so the logged request already carries the header.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .addInterceptor(loadingInterceptor)
                .addInterceptor(new HeTInterceptor())
                .addInterceptor(new HttpCacheInterceptor())
                .addNetworkInterceptor(userAgent)
                .addNetworkInterceptor(new HeTLoggerInterceptor(TAG, true));
        Context context = AppNetDelegate.getAppContext();
        // Before the app context is known, clients are built without a disk cache.
        if (context != null) {
            builder.cache(getCache(context));
        }
        if (useCertificates) {
            X509TrustManager trustManager = HttpsUtils.getDefaultTrustManager();
            SSLSocketFactory factory = HttpsUtils.getSslSocketFactory(null, null, null);
            // The trust setup is applied only if both parts are available; otherwise the builder
            // keeps OkHttp's default TLS setup.
            if (trustManager != null && factory != null) {
                builder.sslSocketFactory(factory, trustManager);
            }
        }
        return builder;
    }

    /**
     * Shows the listener's dialog while a request whose tag asks for one is running.
     */
    public static void addNetworkLoadingListener(NetworkLoadingListener listener) {
        loadingListener = listener;
        loadingInterceptor.setLoadingListener(listener);
    }

    public static NetworkLoadingListener getLoadingListener() {
        return loadingListener;
    }

    /**
     * rebuild() only clears the cached client. Requests already running on the old client keep the
     * old timeout.
     */
    public static void setConnectTimeout(long timeout) {
        connectTimeOut = timeout;
        rebuild();
    }

    public static void setReadTimeout(long timeout) {
        readTimeOut = timeout;
        rebuild();
    }

    public static void setWriteTimeout(long timeout) {
        writeTimeOut = timeout;
        rebuild();
    }

    /**
     * Makes the shared client verify servers against the platform's trusted certificates.
     */
    public static void setCertificates() {
        useCertificates = true;
        rebuild();
    }

    /**
     * Synchronized on the class, the same lock as getClient(), so a rebuild cannot interleave with
     * a lazy build.
     */
    private static synchronized void rebuild() {
        client = null;
    }

    /**
     * The one disk cache on the app cache directory, shared by every client that caches there.
     */
    public static synchronized Cache getCache(Context context) {
        // One Cache per directory, because separate Cache objects on the same directory would
        // compete for its journal.
        if (cache == null) {
            cache = new Cache(context.getCacheDir(), CACHE_SIZE);
        }
        return cache;
    }

    /**
     * Cancels every running and queued request and drops the shared client; the next
     * {@link #getClient()} builds a new one.
     */
    public static synchronized void release() {
        // Only calls on the cached client are cancelled. Clients built with newOkHttp() or
        // newDefaultBuilder() keep running.
        if (client != null) {
            client.dispatcher().cancelAll();
        }
        client = null;
    }
}
