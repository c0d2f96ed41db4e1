package com.calsalio.basic.data.http.okhttp.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request (method, url, form field names; their values, such as passwords and tokens,
 * stay out of the log) and, when asked, its text response.
 */
public class HeTLoggerInterceptor implements Interceptor {

    /** Longest response text that is logged. */
    private static final long MAX_LOGGED = 64 * 1024;

    private final String tag;
    private final boolean showResponse;

    public HeTLoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag == null ? "HeTLogger" : tag;
        this.showResponse = showResponse;
    }

    /**
     * @return a one-message description of request and the response text that came back for it
     */
    public static String print(String response, Request request) {
        StringBuilder sb = new StringBuilder();
        if (request != null) {
            sb.append(request.method()).append(' ').append(request.url());
            RequestBody body = request.body();
            if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                sb.append(" {");
                for (int i = 0; i < form.size(); i++) {
                    if (i > 0) {
                        sb.append(", ");
                    }
                    sb.append(form.name(i));
                }
                sb.append('}');
            }
        }
        sb.append("\nresponse: ").append(response);
        return sb.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1_000_000;
        String text = "";
        if (showResponse) {
            ResponseBody body = response.body();
            MediaType type = body == null ? null : body.contentType();
            if (body != null && isText(type)) {
                text = response.peekBody(MAX_LOGGED).string();
            }
        }
        try {
            Log.d(tag, print(text, request) + " (" + response.code() + ", " + tookMs + "ms)");
        } catch (RuntimeException ignored) {
            // Logging is best effort (android.util.Log may be missing off-device).
        }
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String t = type.type() + "/" + type.subtype();
        return "text".equals(type.type()) || t.contains("json") || t.contains("xml") || t.contains("x-www-form-urlencoded");
    }
}
