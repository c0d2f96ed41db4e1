/*
 * Holds one lazily built, process-wide OkHttpClient for third-party login calls and lets callers
 * change it. getClient builds it from newDefaultBuilder on first use. Every setter derives a
 * builder from the current client, applies one change and replaces the static field. Changes
 * therefore accumulate in call order, and code holding an older client keeps the older settings.
 * The default chain uses cache handling as an application interceptor, plus User-Agent, WeChat,
 * Weibo and logging steps as network interceptors.
 */
package com.calsalio.thirdlogin.manager;

import android.util.Log;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.ssl.HttpsUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.thirdlogin.biz.SinaInterceptor;
import com.calsalio.thirdlogin.biz.WXInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
*@description 网络请求 OkHttp管理器（不要随意修改
*@attention
*/
public class HetThirdOkHttpManager {
    /**
     * Timeout for read operations.
     */
    private static final long READ_TIMEOUT_MS = 60 * 1000;//毫秒
    /**
     * Timeout for write operations.
     */
    private static final long WRITE_TIMEOUT_MS = READ_TIMEOUT_MS;
    /**
     * Timeout for establishing connections.
     */
    private static final long CONNECT_TIMEOUT_MS = READ_TIMEOUT_MS;
    /**
     * TAG
     */
    public static final String TAG = "uuok";


    /**
     * base_url 现在这个值没用
     */
    private static final String WEIXIN_BASE_URL="https://api.weixin.qq.com";
    /**
     * OK HTTP CLIENT
     */
    private static OkHttpClient client;


    /**
     * 添加Interceptor
     */
    public static void addInterceptor(Interceptor interceptor) {

        // Appended after the existing application interceptors, so it runs after
        // HttpCacheInterceptor; passing the same object twice adds it twice.
        client = getClient().newBuilder().addInterceptor(interceptor).build();
    }


    /**
     * <p>设置网络请求加载状态监听器</p>
     *
     * @param loadingListener
     */
    public static void setLoadingListener2(NetworkLoadingListener loadingListener) {


        //1.手动获取旧的builder
        OkHttpClient.Builder builder = getClient().newBuilder();
        //2.查询旧的Client是否已经存在此类Interceptor
        List<Interceptor> interceptors = builder.networkInterceptors();

        // newBuilder copies the old client's interceptor references, so a match is the very object
        // the previous client also uses, and its new listener applies to both clients.
        boolean isExist=false;
        for (Interceptor interceptor : interceptors) {

            if(interceptor != null && interceptor instanceof HeTNetworkLoadingInterceptor) {

                isExist=true;
                //获取到原有的拦截器，设置Listener
                ((HeTNetworkLoadingInterceptor) interceptor).setLoadingListener(loadingListener);
                // Only the first loading interceptor gets the listener; reusing it keeps repeated
                // calls from stacking one interceptor per call.
                break;
            }

        }

        if(!isExist) {

            // Added after the default network interceptors, so it sees each request after the
            // User-Agent, WeChat, Weibo and logging steps.
            builder.addNetworkInterceptor(new HeTNetworkLoadingInterceptor(loadingListener));
        }
        //5.客户端重新生成
        client = builder.build();

    }



    /**
     * 设置证书
     */
    public static OkHttpClient.Builder createSslBuilder(String baseUrl, InputStream... certificates) {
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);

        // Starts from the full default builder, so the result keeps the timeouts, interceptors and
        // cache, unlike createBareSslBuilder.
        OkHttpClient.Builder builder = HetThirdOkHttpManager.newDefaultBuilder().sslSocketFactory(sslSocketFactory);

        return builder;
    }


    /**
     * 创建一个裸的builder
     *
     * @param interceptor
     * @param certificates
     * @return
     */
    public static OkHttpClient.Builder createBareSslBuilder(HeTNetworkLoadingInterceptor interceptor, InputStream... certificates) {
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);

        // A plain OkHttp builder: OkHttp's own timeouts, no interceptors and no cache, only the
        // socket factory.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().sslSocketFactory(sslSocketFactory);

        return builder;
    }


    /**
     * Gets the default client.
     */
    public static OkHttpClient getClient() {
        // Built once on first use; the setters swap in new clients because a built OkHttpClient
        // cannot be changed.
        if (client == null) {
            client = newDefaultBuilder().build();
        }

        return client;
    }


    static Response addUserAgent(Interceptor.Chain chain) throws IOException {

        // Looked up on every request, so the header follows the current app context and APPID.
        String ua = SystemInfoUtils.getUserAgent(AppDelegate.getAppContext(), AppConstant.APPID);
        Request originalRequest = chain.request();
        // header() replaces any User-Agent already on the request instead of adding a second one.
        Request requestWithUserAgent =
                originalRequest.newBuilder().header("User-Agent", ua).build();
        return chain.proceed(requestWithUserAgent);
    }

    /**
     * Creates the default builder.
     */
    public static OkHttpClient.Builder newDefaultBuilder() {
        Interceptor uaInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return addUserAgent(chain);
            }
        };
        HttpCacheInterceptor cacheInterceptor = new HttpCacheInterceptor();
        HeTLoggerInterceptor

                logInterceptor = new HeTLoggerInterceptor(TAG, true);
        //设置缓存
        // The app's one 100 MiB disk cache on the app cache directory, shared with OkHttpManager.
        Cache cache = OkHttpManager.getCache(AppDelegate.getAppContext());

        // Timeouts are 60 * 1000 = 60000 ms, or 60 s. Application interceptors run once per call
        // and also see cache hits. Network interceptors run in the order added and only when the
        // network is used, so the logger sees the request after the User-Agent, WeChat and Weibo
        // steps.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .addInterceptor(cacheInterceptor)
                .addNetworkInterceptor(uaInterceptor)
                .addNetworkInterceptor(new WXInterceptor())
                .addNetworkInterceptor(new SinaInterceptor())
                .addNetworkInterceptor(logInterceptor)
                .cache(cache);


        // Each call returns a fresh builder with new interceptor instances; only the Cache object
        // is shared.
        return builder;
    }


    /**
     * 设置证书
     * InputStream|String
     *
     * @param certificates
     */
    public static void setSslCertificates(InputStream... certificates) {

        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);

        // Keeps every other setting of the current client and replaces only the socket factory.
        client = getClient().newBuilder().sslSocketFactory(sslSocketFactory).build();
    }

    /**
     * 设置证书并制定密码
     *
     * @param certificates
     * @param bksFile
     * @param password
     */
    public static void setSslCertificatesWithPassword(InputStream[] certificates, InputStream bksFile, String password) {
        // The key store stream and its password go to HttpsUtils together with the certificates.
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, bksFile, password);

        client = getClient().newBuilder().sslSocketFactory(sslSocketFactory).build();
    }

    /**
     * 设置读取超时时间
     */
    public static void setReadTimeout(long timeout) {

        // Value is in milliseconds: 30000 gives 30 s, and 0 means no read timeout in OkHttp.
        client = getClient().newBuilder().readTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }


    public static void setConnectTimeout(long timeout) {

        client = getClient().newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    public static void setWriteTimeout(long timeout) {

        client = getClient().newBuilder().writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }


    /**
     * Application interceptor that serves from the cache when offline and sets the response's
     * Cache-Control so the cache stores it by the request's rules.
     */
    static class HttpCacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // FORCE_CACHE means only-if-cached with unlimited staleness; with no stored entry
            // OkHttp answers 504 instead of going to the network.
            if (!NetworkUtil.isNetworkAvailable(AppDelegate.getAppContext())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Log.d("Okhttp", "no network");
            }


            Response originalResponse = chain.proceed(request);
            // Connectivity is checked again after the response, so this branch follows the state
            // now, not at the first check.
            if (NetworkUtil.isNetworkAvailable(AppDelegate.getAppContext())) {
                //有网的时候读接口上的@Headers里的配置，你可以在这里进行统一的设置
                String cacheControl = request.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)

                        .removeHeader("Pragma")
                        .build();
            } else {
                // max-stale=2419200 seconds allows cached answers up to 28 days old.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=2419200")
                        .removeHeader("Pragma")
                        .build();
            }

        }
    }
}
