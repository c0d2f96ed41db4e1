/*
 * Builds Retrofit clients whose base URL depends on AppDelegate.isReleaseHost, and provides an MD5
 * helper for request signing. RetrofitBuilder collects OkHttp interceptors, optionally a
 * body-level logging interceptor and a signing interceptor, and build() installs them in the order
 * they were added. The signing interceptor appends cln, a millisecond timestamp, and cls, the MD5
 * of the upper-cased method plus that timestamp plus the secret, to every request.
 */
package com.meltezo.common.api;

import com.calsalio.basic.AppDelegate;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ClinkApi {
    public final static String BASEURL = "https://open.api.vendor.example/sdk/api/";
    public final static String BASEURL_TEST = "http://iot.vendor-test.example/api/";
    private static String getBaseurl(){
        return AppDelegate.isReleaseHost()?BASEURL:BASEURL_TEST;
    }
    public static final String METHOD_GET="GET";
    public static final String METHOD_POST="POST";

    //主要是用来生成cls参数
    public static String md5(String method,String timeStamp,String seek){
        String result=null;
        try {
            if(timeStamp==null)
                timeStamp=System.currentTimeMillis()+"";

            String clst=method+timeStamp+seek;
            MessageDigest md=MessageDigest.getInstance("MD5");
            byte[] b=md.digest(clst.getBytes());
             StringBuilder ret=new StringBuilder();
            for (byte aB : b){
                // OR-ing with 0x100 forces three hex digits, and dropping the first keeps a
                // leading zero. Byte 10 gives 0x10a, "10a", then "0a". Byte -1 masks to 255,
                // giving 0x1ff, "1ff", then "ff".
                String str= Integer.toHexString (0x100 | aB &0xff).substring(1,3);
                ret.append(str);
            }
            return  ret.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;

    }


    public static  class RetrofitBuilder{
        List<Interceptor> interceptorList=new ArrayList<>();
        boolean enableLogging ;
        public RetrofitBuilder addInterceptor(Interceptor interceptor){
            // Entries already present by equals are skipped. The list order becomes the order
            // OkHttp runs the interceptors.
            if(!interceptorList.contains(interceptor))
                interceptorList.add(interceptor);
            return this;
        }
        public RetrofitBuilder enableLogging(boolean open){
            if(open){
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // set your desired log level
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                addInterceptor(logging);
            }
            return this;
        }
        public RetrofitBuilder setSecret(String secret){
            return addInterceptor(chain -> {
                Request request = chain.request();
                // With a null secret the request passes through unchanged.
                if ( secret!= null) {

                    HttpUrl url = request.url() ;
                    // Computed per request, so every call is signed with a fresh timestamp. The
                    // same value is sent as cln and hashed into cls.
                    String timeStamp=System.currentTimeMillis()+"";
                    url=url.newBuilder().addQueryParameter("cln",timeStamp).addQueryParameter("cls",ClinkApi.md5(
                            request.method().toUpperCase(Locale.ROOT), timeStamp, secret)).build();
                    HttpUrl url2 = url;
                    request = request.newBuilder().url(url2).build();
                }
                return chain.proceed(request);

            }) ;
        }

        public Retrofit build(){
            // The base URL is chosen when build is called, not when the class loads.
            Retrofit.Builder builder = new Retrofit.Builder().addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(getBaseurl());
            OkHttpClient.Builder builder1 = new OkHttpClient.Builder();
                for (Interceptor interceptor:
                    interceptorList) {
                builder1.addInterceptor(interceptor);
            }
          OkHttpClient okHttpClient = builder1.build();
            return builder.client(okHttpClient).build();
        }
    }

}
