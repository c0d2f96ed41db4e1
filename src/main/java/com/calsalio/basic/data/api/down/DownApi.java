/*
 * Downloads a URL to a fixed place under the app's storage, naming the file after the URL, and
 * reports progress and the outcome through OnDownListener. down() builds a client from the shared
 * OkHttpManager client and adds a network interceptor whose progress updates are posted to the
 * main looper as the body is read. The body is copied on OkHttp's worker thread into the partial
 * file, which replaces the final file only when the copy finishes. isHalfFile() finds that partial
 * file with the same path rule as down(), so both must keep computing the target the same way.
 */
package com.calsalio.basic.data.api.down;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.interceptor.DownloadProgressInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file (the app update package) into the app's download directory. The body is
 * written to "name.tmp" and renamed when complete, so a ".tmp" file left behind marks an
 * interrupted download. Callbacks arrive on the main thread.
 */
public class DownApi {

    /**
     * Subfolder of the chosen base directory that holds every download.
     */
    private static final String DIR = "download";
    private static final String PARTIAL = ".tmp";

    /** Outcome and progress of {@link #down(Context, String, OnDownListener)}. */
    public interface OnDownListener {
        void onDownProgress(long read, long total, boolean done);

        /** @param path the downloaded file */
        void onDownSucess(String path);

        void onDownFailed(Throwable e);
    }

    /**
     * Handler on the main looper. Every listener callback goes through it, including immediate
     * failures, so callers are answered asynchronously on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static File target(Context context, String url) {
        // External app storage is preferred. getExternalFilesDir returns null when that storage is
        // unavailable, and the internal files directory is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // URLs that give the same name share one file, so a later download replaces the earlier
        // one. A URL with no usable name is stored as download.apk.
        String name = FileUtils.getFileName(url);
        if (name == null || name.isEmpty()) {
            name = "download.apk";
        }
        return new File(dir, name);
    }

    /**
     * @return true when a download of url was started and did not complete
     */
    public static boolean isHalfFile(Context context, String url) {
        // Without a context or url there is no path to check, so no partial download is reported.
        if (context == null || url == null) {
            return false;
        }
        File file = target(context, url);
        return new File(file.getPath() + PARTIAL).exists();
    }

    /**
     * Downloads url, replacing any earlier copy.
     */
    public static void down(Context context, String url, final OnDownListener listener) {
        if (context == null || url == null) {
            // Posted rather than called directly, so even argument errors reach the listener on
            // the main thread after down() has returned.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDownFailed(new IllegalArgumentException("no url"));
                    }
                }
            });
            return;
        }
        final File file = target(context, url);
        final File partial = new File(file.getPath() + PARTIAL);
        // newBuilder() keeps the shared client's interceptors, cache and connection pool. Only
        // this derived client carries the progress interceptor, so other requests report no
        // progress.
        OkHttpClient client = OkHttpManager.getClient().newBuilder()
                .addNetworkInterceptor(new DownloadProgressInterceptor(new DownloadProgressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void update(final long bytesRead, final long contentLength, final boolean done) {
                        // Each chunk read posts one progress callback, so the main thread receives
                        // a series of (read, total, done) values; total is -1 when the server sent
                        // no length.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onDownProgress(bytesRead, contentLength, done);
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete(String path) {
                    }

                    @Override
                    public void onFailed(Throwable e) {
                    }
                }))
                .build();
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-HTTP URL.
            // That exception is delivered as a failure instead of reaching the caller.
            request = new Request.Builder().url(url).build();
        } catch (final IllegalArgumentException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDownFailed(e);
                    }
                }
            });
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownFailed(e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                Throwable error = null;
                ResponseBody body = response.body();
                // A non-2xx status or a missing body counts as a failure, for example a 404
                // reports "download failed: HTTP 404". In that case the existing final file is not
                // touched.
                if (!response.isSuccessful() || body == null) {
                    error = new IOException("download failed: HTTP " + response.code());
                } else {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = body.byteStream();
                        // The body is written to the partial file. A copy that fails partway
                        // leaves the earlier final file in place and leaves a .tmp file that
                        // isHalfFile reports.
                        out = new FileOutputStream(partial);
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        out.flush();
                        out.close();
                        // Closed here so the data is complete before the rename. Clearing out
                        // keeps the finally block from closing it a second time.
                        out = null;
                        // renameTo does not replace an existing target on every platform, so the
                        // earlier copy is removed first.
                        if (file.exists()) {
                            file.delete();
                        }
                        if (!partial.renameTo(file)) {
                            error = new IOException("cannot rename " + partial);
                        }
                    } catch (IOException e) {
                        error = e;
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException ignored) {
                            // closing only
                        }
                    }
                }
                // Closing the response releases its connection in every outcome, including after a
                // failed status.
                response.close();
                // Copied into a final local so the posted Runnable can read the outcome.
                final Throwable failure = error;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (failure != null) {
                            listener.onDownFailed(failure);
                        } else {
                            listener.onDownSucess(file.getAbsolutePath());
                        }
                    }
                });
            }
        });
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
