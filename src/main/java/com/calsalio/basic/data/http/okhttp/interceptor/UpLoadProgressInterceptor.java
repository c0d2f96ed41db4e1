/*
 * Wraps each request body in an UploadProgressRequestBody tied to the listener given at
 * construction, keeping the HTTP method, so upload progress reaches that listener.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import com.calsalio.basic.data.http.okhttp.body.UploadProgressRequestBody;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @discription 上传进度监听的拦截器
 */
public class UpLoadProgressInterceptor implements Interceptor {
    private UploadProgressListener progressListener;

    public UpLoadProgressInterceptor(UploadProgressListener progressListener){
        this.progressListener = progressListener;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Requests without a body, such as a plain GET, have nothing to upload and pass through
        // unchanged.
        if (request.body()== null){
            return chain.proceed(request);
        }
        Request build = request.newBuilder()
                .method(request.method(),
                        new UploadProgressRequestBody(request.body(),progressListener)).build();
        return chain.proceed(build);
    }
}
