/*
 * Creates a RequestBody from an InputStream, so data can be uploaded without first loading it into
 * memory.
 */
package com.calsalio.basic.data.http.okhttp.util;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Request bodies that OkHttp does not offer directly.
 */
public class RequestBodyUtils {

    /** Type given to uploaded streams (form-data parts). */
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("multipart/form-data");

    /**
     * @return a body that streams inputStream when written (its length is unknown, so it is sent
     * chunked); the stream is closed after writing
     */
    public static RequestBody create(final MediaType mediaType, final InputStream inputStream) {
        // The stream is consumed by the first write, so this body can be sent only once.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                // An unknown length (-1) makes OkHttp send the body with chunked transfer
                // encoding.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                } finally {
                    // Closing the Okio source also closes inputStream, whether the copy succeeded
                    // or threw.
                    if (source != null) {
                        source.close();
                    }
                }
            }
        };
    }
}
