/*
 * Wraps a request body so that each write to the network sink reports the bytes sent so far and
 * the body length to an UploadProgressListener.
 */
package com.calsalio.basic.data.http.okhttp.body;

import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports to the listener how many bytes have been written.
 */
public class UploadProgressRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final UploadProgressListener listener;

    public UploadProgressRequestBody(RequestBody delegate, UploadProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // May be -1 when the wrapped body's length is unknown. The listener then receives -1 as
        // the total.
        final long total = contentLength();
        CountingSink countingSink = new CountingSink(sink, total);
        // The delegate writes through this buffer, so progress is reported once per buffered
        // segment, not once per write made by the delegate.
        BufferedSink buffered = Okio.buffer(countingSink);
        delegate.writeTo(buffered);
        // Without this flush, bytes still held in the wrapper buffer would never reach the
        // counting sink or the real sink.
        buffered.flush();
    }

    private final class CountingSink extends ForwardingSink {
        private final long total;
        private long written;

        CountingSink(Sink delegate, long total) {
            super(delegate);
            this.total = total;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            // The count is raised after the forward succeeds, so it never includes bytes that
            // failed to send. The listener runs on the thread that writes the request.
            super.write(source, byteCount);
            written += byteCount;
            if (listener != null) {
                listener.onRequestProgress(written, total);
            }
        }
    }
}
