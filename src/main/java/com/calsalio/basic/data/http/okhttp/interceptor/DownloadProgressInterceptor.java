/*
 * Interceptor that swaps each response body for one that counts the bytes as they are read and
 * reports the running total, the length and whether the end was reached to a
 * DownloadProgressListener.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Reports the progress of reading each response body to the listener (used for downloads).
 */
public class DownloadProgressInterceptor implements Interceptor {

    private final DownloadProgressListener listener;

    public DownloadProgressInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // There is no body to wrap, so the response passes through unchanged.
        if (response.body() == null) {
            return response;
        }
        return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), listener))
                .build();
    }

    private static final class ProgressResponseBody extends ResponseBody {
        private final ResponseBody delegate;
        private final DownloadProgressListener listener;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody delegate, DownloadProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The source is created once, so every reader shares one counter.
            if (source == null) {
                source = Okio.buffer(counting(delegate.source()));
            }
            return source;
        }

        private Source counting(Source upstream) {
            return new ForwardingSource(upstream) {
                // Running byte total for this body.
                long total;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // A read of -1 marks the end and adds nothing to the total.
                    total += read != -1 ? read : 0;
                    if (listener != null) {
                        // done is true only on the read that returns -1. For example, a 1000-byte
                        // body gives (1000, 1000, false) and then (1000, 1000, true). A body that
                        // is never read to the end never reports done.
                        listener.update(total, delegate.contentLength(), read == -1);
                    }
                    return read;
                }
            };
        }
    }
}
