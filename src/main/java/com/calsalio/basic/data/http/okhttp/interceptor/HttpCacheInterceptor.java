package com.calsalio.basic.data.http.okhttp.interceptor;

import android.content.Context;
import android.util.Log;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.utils.NetworkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpCacheInterceptor implements Interceptor {

    private Context context;

    public HttpCacheInterceptor() {
        context = AppNetDelegate.getAppContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With a null context the offline check is skipped here, and the response takes the else
        // branch below.
        if (context != null) {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Log.d("Okhttp", "no network");
            }
        }
        Response originalResponse = chain.proceed(request);
        // When connected, the response carries the request's own cache directives; otherwise it
        // gets a long max-stale allowance so a cached copy may still be served offline.
        if (context != null && NetworkUtil.isConnected(context)) {
            String cacheControl = request.cacheControl().toString();
            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        } else {
            return originalResponse.newBuilder()
                    // 28 天
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + 2419200)
                    .removeHeader("Pragma")
                    .build();
        }
    }


    public void setContext(Context context) {
        this.context = context;
    }
}
