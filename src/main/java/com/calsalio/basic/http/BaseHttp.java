/*
 * Holds the per-facade settings that subclasses read when they build an OkHttp client: three
 * timeouts in milliseconds and two optional interceptors. The setters only change these fields, so
 * a change affects only clients built after the call. getHost and newGson are shared helpers: one
 * turns a full URL into a Retrofit base URL, the other makes the Gson used to read bodies.
 */
package com.calsalio.basic.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Base of the Retrofit facades (HttpApi, SampleHttpApi): the timeouts (ms), an optional header
 * interceptor and user interceptor, and the factory methods subclasses implement.
 */
public abstract class BaseHttp {

    /**
     * Defaults of 30 seconds, given in milliseconds like the fields below.
     */
    public static final long READ_TIMEOUT = 30 * 1000;
    public static final long WRITE_TIMEOUT = 30 * 1000;
    public static final long CONNECT_TIMEOUT = 30 * 1000;

    protected long readTimeOut;
    protected long writeTimeOut;
    protected long connectTimeOut;

    /** Adds headers to every request of this facade, or null. */
    protected Interceptor header;
    /** Any further interceptor of the caller, or null. */
    protected Interceptor userInterceptor;

    protected BaseHttp(long readTimeOut, long writeTimeOut, long connectTimeOut) {
        this.readTimeOut = readTimeOut;
        this.writeTimeOut = writeTimeOut;
        this.connectTimeOut = connectTimeOut;
    }

    public void setHeader(Interceptor header) {
        this.header = header;
    }

    public void setUserInterceptor(Interceptor userInterceptor) {
        this.userInterceptor = userInterceptor;
    }

    /**
     * @return "scheme://host[:port]/" of url, the base URL a full-URL request is made on
     */
    protected String getHost(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        // A null or unparsable URL is returned unchanged.
        if (parsed == null) {
            return url;
        }
        String base = parsed.scheme() + "://" + parsed.host();
        if (parsed.port() != HttpUrl.defaultPort(parsed.scheme())) {
            base += ":" + parsed.port();
        }
        return base + "/";
    }

    /**
     * @return the Gson used to read bodies: skips final, transient and static fields, writes nulls
     * and reads date strings into long fields
     */
    protected Gson newGson() {
        GsonBuilder builder = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .serializeNulls();
        // The date-string adapter must be registered on the builder before create(), because a
        // Gson's adapters are fixed once it is built.
        HttpApi.registerTypeAdapterToSupportDateStringAsLong(builder);
        return builder.create();
    }

    public abstract OkHttpClient.Builder newOkHttpBuilder();

    public abstract <T> T newApi(String url, Class<T> clasz);

    public abstract <T> T newApi(String url, Class<T> clasz, OkHttpClient client);

    public abstract Retrofit.Builder newRetrofitBuilder(String baseUrl, OkHttpClient client);
}
