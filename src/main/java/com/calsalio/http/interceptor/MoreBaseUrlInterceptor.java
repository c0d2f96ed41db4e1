/*
 * An OkHttp interceptor singleton that sends a request to another host when the request carries a
 * "url_type" header naming a registered base URL. Base URLs are registered with putBaseUrl under
 * keys such as those in HttpConstant, and HostManager.switchHost calls refreshBaseUrls so
 * registered keys follow the chosen environment. intercept swaps only scheme, host and port,
 * keeping path and query.
 */
package com.calsalio.http.interceptor;

import androidx.annotation.NonNull;

import com.calsalio.http.constant.HttpConstant;
import com.calsalio.http.manager.HostManager;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>描述：多个baseUrl的时候，设置新的baseUrl</p>
 */

public class MoreBaseUrlInterceptor implements Interceptor {

    private static final String URL_TYPE_KEY = "url_type";//动态替换baseUrl的头信息key

    /**
     * Maps a url_type header value to a full base URL; the value must include a scheme, because
     * intercept reads it through HttpUrl.parse, which returns null for a string it cannot parse.
     */
    private HashMap<String, String> baseUrls = new HashMap<>();

    private MoreBaseUrlInterceptor() {
    }


    private static class SingleInstance {
        private static final MoreBaseUrlInterceptor INSTANCE = new MoreBaseUrlInterceptor();
    }

    public static MoreBaseUrlInterceptor getInstance() {
        return SingleInstance.INSTANCE;
    }

    /**
     * Re-reads hosts from HostManager only for keys already present, so a key must first be added
     * with putBaseUrl; other keys, such as plant_light, keep their stored value.
     */
    public void refreshBaseUrls(){
        if (baseUrls.containsKey(HttpConstant.CTWING_KEY)) {
            putBaseUrl(HttpConstant.CTWING_KEY, HostManager.getInstance().getHostUrl());
        }

        if (baseUrls.containsKey(HttpConstant.IMAGE_UPLOAD_KEY)) {
            putBaseUrl(HttpConstant.IMAGE_UPLOAD_KEY, HostManager.getInstance().getDeviceHost());
        }

        if (baseUrls.containsKey(HttpConstant.MOVE_KEY)) {
            putBaseUrl(HttpConstant.MOVE_KEY, HostManager.getInstance().getYs7ApiUrl());
        }
    }

    public MoreBaseUrlInterceptor putBaseUrl(@NonNull String baseUrlKey, @NonNull String baseUrl) {
        baseUrls.put(baseUrlKey, baseUrl);
        return this;
    }


    /**
     * 一个完整的url最终由三部分组成：baseUrl、path、query
     */
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        Request.Builder builder = request.newBuilder();
        Logc.d("==============>>>>>MoreBaseUrlInterceptor, start" + httpUrl.host());
        //获取头信息中配置的value；根据不同的key获取到不同的url
        List<String> urlNameList = request.headers(URL_TYPE_KEY);
        // Only the first url_type header is used; if no rewrite happens below, the original
        // request, marker header included, is passed on.
        if (urlNameList != null && urlNameList.size() > 0) {
            //删除头信息：只是标识
            builder.removeHeader(URL_TYPE_KEY);
            //匹配获得新的BaseUrl
            String urlTypeName = urlNameList.get(0);
            Logc.d("==============>>>>>MoreBaseUrlInterceptor, urlNameList: "+ urlTypeName);
            if (baseUrls.containsKey(urlTypeName)) {
                // A substring test of the stored value against the request host; when it matches,
                // the request is left as it is.
                if (!httpUrl.host().contains(baseUrls.get(urlTypeName))) {
                    Logc.d("==============>>>>>MoreBaseUrlInterceptor, change host, old host is "+ httpUrl.host() +", and new host is " + baseUrls.get(urlTypeName) );
                    HttpUrl newBaseUrl = HttpUrl.parse(baseUrls.get(urlTypeName));
                    // For example, a request to host A on port 80 with path /v4/list?page=1, whose
                    // key maps to an https base on host B port 8443, leaves as https to host B
                    // port 8443 with the same path and query.
                    HttpUrl newFullUrl = httpUrl.newBuilder()
                            .scheme(newBaseUrl.scheme())//更换网络协议,
                            .host(newBaseUrl.host())//更换主机名,
                            .port(newBaseUrl.port())//更换端口
                            .build();
                    return chain.proceed(builder.url(newFullUrl).build());

                }
            }
        }

        return chain.proceed(request);

    }


}
