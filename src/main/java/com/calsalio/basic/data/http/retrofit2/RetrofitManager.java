/*
 * Builds Retrofit instances that convert JSON with Gson and let service methods return RxJava
 * types, on top of an OkHttp client extended with CustomDns and an event logger. One static
 * Retrofit.Builder is made lazily from OkHttpManager's client and the AppGlobalHost host, and it
 * is reused until release() clears it. getRetrofit(OkHttpTag) builds a fresh Retrofit from that
 * builder on each call and pushes the tag into the client's HeTNetworkLoadingInterceptor. The host
 * and the number-policy flag are read only when a builder is made, so changes reach getRetrofit
 * only after release().
 */
package com.calsalio.basic.data.http.retrofit2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.CustomDns;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.converter.GsonConverterFactory;
import com.calsalio.basic.http.HttpApi;

import java.lang.reflect.Modifier;
import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.LoggingEventListener;

import retrofit2.Retrofit;
import retrofit2.Retrofit.Builder;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Retrofit管理器
 * <ul>
 * <li>Retrofit管理器
 * <li>服务器URL配置
 * </ul>
 */
public class RetrofitManager {
	protected static Retrofit retrofit;
	/**
	 * Set this before the first getRetrofit(OkHttpTag), or call release() afterwards, because the
	 * cached builder keeps the Gson it was made with.
	 */
	protected static boolean useLongOrDoublePolicy;

	protected static Builder builder;

	private RetrofitManager()
	{

	}

	private static void create()
	{
	    builder = getRetrofitBuilder(OkHttpManager.getClient());
	}

	public static Builder getBuilder(){

	    return builder;
    }

    public static Retrofit getRetrofit(OkHttpTag okHttpTag){
	    if(null==builder)
	        create();
        // Every Retrofit built from the cached builder uses the same OkHttpClient, so the tag set
        // next lands on one interceptor object shared by all of them, including those handed out
        // earlier.
        retrofit= builder.build();
        retrofit=createRetrofit(retrofit,okHttpTag);
	    return retrofit;
    }

    public static Retrofit getRetrofit(){
        return retrofit;
    }

    private static Builder getRetrofitBuilder(OkHttpClient client)
    {
        return  getRetrofitBuilder(client,AppGlobalHost.getHost());
    }
    public static Builder getRetrofitBuilder(OkHttpClient client, String host){

        // Listing modifiers replaces Gson's default of transient and static, so final fields are
        // skipped too; serializeNulls writes null fields as JSON null instead of dropping them.
        GsonBuilder builderGson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .serializeNulls();

        if (useLongOrDoublePolicy) {
            // A number parsed into an untyped Object or Map then comes back as Long when integral
            // and Double otherwise, e.g. 3 becomes 3L rather than 3.0.
            builderGson.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE);
        }
        HttpApi.registerTypeAdapterToSupportDateStringAsLong(builderGson);
        Gson gson=  builderGson.create();

        return new Retrofit.Builder()
                .baseUrl(!host.endsWith("/")?host+"/":host)
                .client(client.newBuilder().dns(new CustomDns()).eventListenerFactory(new LoggingEventListener.Factory()).build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

	public static void release(){
        builder=null;
    }

	/**
	 * 使用okhttpclient获取
	 */
	public static Retrofit getRetrofitByOkHttp(OkHttpClient client) {

		return getRetrofitBuilder(client).build();
	}


	/**
	 * 启用Gson的LONG_OR_DOUBLE数字解析策略
	 */
	public static void enableLongOrDoublePolicy(boolean use) {
		useLongOrDoublePolicy = use;
	}

    /**
     * 修改拦截器的OkHttpTag
     */
    public static void setOkHttp(Retrofit retrofit, OkHttpTag okHttpTag) {
        Call.Factory callFactory = retrofit.callFactory();
        if(null!=callFactory&&callFactory instanceof OkHttpClient){
            OkHttpClient client= (OkHttpClient)callFactory;
            List<Interceptor> interceptors= client.interceptors();
            if (null != interceptors)
            {
                for (Interceptor interceptor : interceptors)
                {
                    if (null != interceptor&&interceptor instanceof HeTNetworkLoadingInterceptor)
                    {
                        ((HeTNetworkLoadingInterceptor)interceptor).setOkHttpTag(okHttpTag);
                        break;
                    }
                }
            }
        }
    }
    /**
     * Sets the tag in place on the first matching application interceptor and returns the same
     * Retrofit on every path; a null or non-OkHttp call factory, or no match, changes nothing.
     */
    public  static Retrofit createRetrofit( Retrofit retrofit, OkHttpTag okHttpTag){

        Call.Factory callFactory = retrofit.callFactory();

        if(null==callFactory)
            return retrofit;
        if( callFactory instanceof OkHttpClient){
            OkHttpClient client= (OkHttpClient)callFactory;
            List<Interceptor> interceptors= client.interceptors();
            if (null != interceptors)
            {
                for (Interceptor interceptor : interceptors)
                {
                    if (null != interceptor&&interceptor instanceof HeTNetworkLoadingInterceptor)
                    {
                        ((HeTNetworkLoadingInterceptor)interceptor).setOkHttpTag(okHttpTag);
                        return retrofit;
                    }
                }
            }
        }
        return retrofit;
    }
}
