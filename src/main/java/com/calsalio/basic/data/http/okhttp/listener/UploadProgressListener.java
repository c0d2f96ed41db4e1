package com.calsalio.basic.data.http.okhttp.listener;

/**
 * Progress of a request body being written (an upload).
 */
public interface UploadProgressListener {

    /**
     * @param bytesWritten  bytes written so far
     * @param contentLength total length of the body, or -1 if unknown
     */
    void onRequestProgress(long bytesWritten, long contentLength);
}
