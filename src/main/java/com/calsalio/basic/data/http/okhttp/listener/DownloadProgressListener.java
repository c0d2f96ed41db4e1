/*
 * Callbacks for a download: a start signal, running byte counts, the saved file's path, and
 * failure.
 */
package com.calsalio.basic.data.http.okhttp.listener;

/**
 * Progress and outcome of a download.
 */
public interface DownloadProgressListener {

    /** The server answered and the body is about to be written. */
    void onStart();

    /**
     * @param bytesRead     bytes read so far
     * @param contentLength total length, or -1 if unknown
     * @param done          true once the whole body has been read
     */
    void update(long bytesRead, long contentLength, boolean done);

    /**
     * @param path the file the body was written to
     */
    void onComplete(String path);

    /**
     * The download or the writing of the file failed. Progress updates for the same download stop
     * after this.
     */
    void onFailed(Throwable e);
}
