/*
 * Hands out Retrofit service proxies for the login calls. Each create method wraps the tag string,
 * message and optional Activity in an OkHttpTag. createService gets a Retrofit for that tag from
 * RetrofitManager. createSinaService and createWXService build a fresh Retrofit over
 * OkHttpManager's client for a fixed host. attachTag points a client's loading interceptor at a
 * given tag.
 */
package com.calsalio.thirdlogin.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.thirdlogin.biz.SinaInterceptor;
import com.calsalio.thirdlogin.biz.WXInterceptor;

import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * @description 网络请求 SimpleServiceFactory（不要随意修改
 * @attention
 */
public class SimpleServiceFactory {

    private static SimpleServiceFactory instance;

    /**
     * Gets single instance.
     */
    public static SimpleServiceFactory getInstance() {

        // The lock is taken only while the instance is still null; the inner check stops two
        // threads that both saw null from each creating one.
        if (null == instance) {
            synchronized (SimpleServiceFactory.class) {
                if (null == instance) {
                    instance = new SimpleServiceFactory();
                }
            }
        }

        return instance;
    }

    /**
     * 返回Service对象
     */
    public <T> T createService(@NonNull Class<T> serviceInterface, String tag, String showMsg, Activity context) {
        OkHttpTag okTag= new OkHttpTag(tag);
        okTag.setShowMsg(showMsg);
        // A null Activity leaves the tag without one; tag and message are set even when they are
        // null.
        if(context !=null){
            okTag.setActivity(context);
        }

        return RetrofitManager.getRetrofit(okTag).create(serviceInterface);


    }

    /**
     * Returns the same Retrofit in every case; any effect is on the shared interceptor, not on the
     * Retrofit.
     */
    public static Retrofit attachTag(Retrofit retrofit, OkHttpTag tag) {

        Call.Factory originalCF = retrofit.callFactory();
        // With a call factory other than OkHttpClient, nothing is tagged.
        if (originalCF instanceof OkHttpClient) {
            OkHttpClient originalClient = (OkHttpClient) originalCF;
            //底层拦截器添加的是引用，若需要设置Tag则对引用中的同一个原拦截器对象设置,
            //若采用克隆或复制构造方法等方式生成新的对象引用，则会生成多个对象，不满足逻辑，因为不同tag只是对网络状态动绘监听器不同，不会对
            //拦截器额外数据做改动,若状态动绘监听器的做法改变，则可能需要复制原对象做的思路

            //1.获取到组件的OKHTTP，查询其中是否已经存在网络加载状态拦截器,如果存在则设置对应的Tag供监听器使用
            List<Interceptor> interceptors = originalClient.interceptors();
            // Searches the client's application interceptors. Because the tag is set on the shared
            // interceptor object, it applies to every client holding that reference.
            if(interceptors!= null){

                for (Interceptor interceptor : interceptors) {

                    if (interceptor != null && interceptor	instanceof HeTNetworkLoadingInterceptor) {
                        //2.获取到原有的拦截器,设置tag
                        ((HeTNetworkLoadingInterceptor) interceptor).setOkHttpTag(tag);
                        // Only the first loading interceptor found is tagged.
                        return retrofit;
                    }


                }

            }


        }

        return retrofit;

    }



    /**
     * 返回Service对象
     * @param <T>
     */
    public <T> T createSinaService(@NonNull Class<T> serviceInterface, String tag, String showMsg, Activity context) {

        OkHttpTag okTag= new OkHttpTag(tag);
        okTag.setShowMsg(showMsg);
        if(context !=null){
            okTag.setActivity(context);
        }
        OkHttpManager.getClient().newBuilder().addNetworkInterceptor(new WXInterceptor());
        OkHttpManager.getClient().newBuilder().addNetworkInterceptor(new SinaInterceptor());
        // A new Retrofit bound to the Weibo host is built on every call, using OkHttpManager's
        // client rather than HetThirdOkHttpManager's.
        // The Weibo API host is a setting like every host (app.host.weibo, else app.host).
        String weiboHost = System.getProperty("app.host.weibo", AppGlobalHost.baseHost());
        // The property is read on each call, so a changed host applies to the next service
        // created.
        return RetrofitManager.createRetrofit(RetrofitManager.getRetrofitBuilder(OkHttpManager.getClient(), weiboHost).build()
                , okTag)
                .create(serviceInterface);


    }



    /**
     * 返回Service对象
     * @param <T>
     */
    public <T> T createWXService(@NonNull Class<T> serviceInterface, String tag, String showMsg, Activity context) {

        OkHttpTag okTag= new OkHttpTag(tag);
        okTag.setShowMsg(showMsg);
        if(context !=null){
            okTag.setActivity(context);
        }
        OkHttpManager.getClient().newBuilder().addNetworkInterceptor(new WXInterceptor());
        OkHttpManager.getClient().newBuilder().addNetworkInterceptor(new SinaInterceptor());
        // The host is fixed to the WeChat API rather than read from a setting like the Weibo host.
        return RetrofitManager.createRetrofit(RetrofitManager.getRetrofitBuilder(OkHttpManager.getClient(),"https://api.weixin.qq.com").build()
                , okTag)
                .create(serviceInterface);


    }



}
