/*
 * Shows a loading dialog while a request runs and hides it when the request ends, for URL paths
 * registered beforehand through setOkHttpTag. intercept looks up the tag for the request's path,
 * posts a show call to the main thread, lets the chain proceed, then in a finally block removes
 * the tag and posts a hide call. Both calls go to the same main-looper handler, so the hide runs
 * after the show and finds the dialog stored under the same request.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <pre>
 *     desc :  网络缓冲进度加载拦截器
 * </pre>
 */
public class HeTNetworkLoadingInterceptor implements Interceptor {
    private ConcurrentHashMap<String, OkHttpTag> okHttpMap = new ConcurrentHashMap<>();

    /**
     * Dialog handles keyed by the Request object, filled by the show runnable on the main thread
     * and emptied by the hide runnable.
     */
    private ConcurrentHashMap<Object, Object> dialogs = new ConcurrentHashMap<>();

    private NetworkLoadingListener loadingListener;
    private android.os.Handler mDelivery = new android.os.Handler(Looper.getMainLooper());

    public HeTNetworkLoadingInterceptor() {
    }

    public HeTNetworkLoadingInterceptor(NetworkLoadingListener progressListener) {
        this.loadingListener = progressListener;
    }

    /**
     * Returns null when the URL has no path segments; otherwise the URI path with every occurrence
     * of the global host string removed, which must match the key a tag was registered under.
     */
    private String getPath(Request request) {
        HttpUrl url = request.url();
        if (url.pathSize() > 0) {
            String path = url.uri().getPath().replace(AppGlobalHost.getHost(), "");
            Logc.log(path);
            return path;
        } else {
            return null;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        boolean showPosted = false;
        try {

            if (request != null) {
                String path = getPath(request);
                if (!TextUtils.isEmpty(path)) {
                    final OkHttpTag okHttpTag = okHttpMap.get(path);

                    if (loadingListener != null && okHttpTag != null && okHttpTag.canShowDialog()) {
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                Object dialog = loadingListener.showLoading(okHttpTag.getActivity(), okHttpTag.getShowMsg());
                                if (dialog != null) {
                                    dialogs.put(request, dialog);
                                }
                            }
                        });
                        showPosted = true;
                    }

                }
            }

           return chain.proceed(request);
        } finally {
            if (null != request && loadingListener != null) {
                String path = getPath(request);
                if (!TextUtils.isEmpty(path)) {
                    // The finally block also runs when proceed throws, so the dialog is hidden on
                    // failure too; removing the tag makes it serve one request, and a later
                    // request to the same path shows nothing unless registered again.
                    final OkHttpTag okHttpTag = okHttpMap.remove(path);
                    if (showPosted || (okHttpTag != null && okHttpTag.getActivity() != null)) {
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != request) {
                                    Object dialog = dialogs.remove(request);
                                    if (dialog != null) {
                                        loadingListener.hideLoading(dialog);
                                    }
                                }
                            }
                        });
                    }
                }

            }
        }
    }


    public void setLoadingListener(NetworkLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Null tags are ignored; a new tag replaces any earlier one for the same path, and a null or
     * empty path is stored under the empty key.
     */
    public void setOkHttpTag(OkHttpTag okHttpTag) {
        if (okHttpTag != null) {
            okHttpMap.put(TextUtils.isEmpty(okHttpTag.getPath()) ? "" : okHttpTag.getPath(), okHttpTag);
        }
    }
}
