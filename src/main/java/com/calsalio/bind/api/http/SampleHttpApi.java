/*
 * Provides the HTTP transport shared by the bind API, implementing HttpResponseListener over two
 * clients. The argument-based methods take host, path and parameters from a HeTHttpArgment. They
 * merge the parameters through HetParamsMerge and go through HeTHttpApi, which parses an
 * ApiResult<String>. The other methods use HttpApi directly and hand back the raw body text. Each
 * asynchronous variant subscribes to an Observable and reports to a ResultCallback. The blocking
 * variants return the string or throw IOException. No client is reused, because each call creates
 * its own HeTHttpApi or HttpApi instance.
 */
package com.calsalio.bind.api.http;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.http.HttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.module.api.net.HttpResponseListener;
import com.calsalio.module.api.net.ResultCallback;
import com.calsalio.module.api.http.HeTHttpArgment;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;

public abstract class SampleHttpApi implements HttpResponseListener {

    @Override
    public void sendAsync(HeTHttpArgment httpArgment, final ResultCallback callback) {
        HeTHttpApi httpAPi = new HeTHttpApi();
        // The anonymous TypeToken subclass keeps the full generic type ApiResult<String>, which
        // plain ApiResult.class would lose to erasure, so the client can parse the data field as a
        // String.
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        // A null URL in the argument falls back to the global host, so callers can supply only a
        // path (the tag).
        String host = httpArgment.getUrl() == null ? AppGlobalHost.getHost() : httpArgment.getUrl();
        String tag = httpArgment.getTag();
        // The caller's parameters are combined with path and flag-driven entries by the builder.
        // The same chain is repeated in enqueue, execute and executeSync and has to be kept the
        // same in all four.
        Map<String, String> param = new HetParamsMerge()
                .addMap(httpArgment.getParams())
                .setPath(tag)
                .isHttps(httpArgment.isPost())
                .sign(httpArgment.isSecure())
                .accessToken(httpArgment.isCache())
                .timeStamp(httpArgment.isSign())
                .getParams();
        // sendAsync issues a GET, and enqueue below is the POST counterpart with identical result
        // handling.
        Observable<ApiResult<String>> apiResultObservable = httpAPi.get(host, tag, param, type);
        apiResultObservable.subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> response) {
                if (response == null) {
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                if (response.getCode() == 0) {
                    String res = response.getData();
                    if (null == res) {
                        callback.onFailed(1, new Exception("response getData is null"));
                        return;
                    }
                    callback.onResponse(res);
                } else {
                    // Unlike the subclass, the server's code is not forwarded, so every non-zero
                    // code reaches the callback as -1.
                    callback.onFailed(-1, new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        });
    }

    @Override
    public String post(String url, String path, String json) throws IOException {
        Response<ResponseBody> response = null;
        // The blocking call returns the Retrofit Response directly. Its body is read once below.
        response = new HttpApi().doPostJsonSync(url, path, json);
        // A missing body yields null instead of an exception, so callers must handle a null
        // string.
        if (response.body() == null)
            return null;

        // ResponseBody.string() reads the whole body into memory and closes it. An I/O failure
        // while reading propagates as IOException.
        return response.body().string();
    }

    @Override
    public String get(String url, String path, Map params) throws IOException {
        Response<ResponseBody> response = null;
        response = new HttpApi().doGetSync(url, path, params);
        if (response.body() == null)
            return null;

        return response.body().string();
    }

    @Override
    public void getAsync(String url, String path, Map params, final ResultCallback callback) {
        HttpApi httpApi = new HttpApi();
        // The body arrives as an Observable, and its text is read inside onNext.
        Observable<ResponseBody> responseBodyObservable = httpApi.doGet(url, path, params);
        responseBodyObservable.subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                // A null body is reported with code 1. Read failures and transport errors use -1.
                if (responseBody == null) {
                    callback.onFailed(1, new Exception("responseBody is null"));
                    return;
                }
                try {
                    // Reading the body can throw IOException even after a successful response.
                    // That failure is caught so it reaches the callback as onFailed(-1).
                    String res = responseBody.string();
                    callback.onResponse(res);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailed(-1, e);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        });
    }

    @Override
    public String postForm(String url, String path, Map params) throws IOException {
        Response<ResponseBody> response = null;
        // Blocking form POST with a parameter map. It returns null for a missing body, like post
        // and get.
        response = new HttpApi().doPostSync(url, path, params);
        if (response.body() == null)
            return null;

        return response.body().string();
    }

    @Override
    public void enqueue(HeTHttpArgment httpArgment, final ResultCallback callback) {
        HeTHttpApi httpAPi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        String host = httpArgment.getUrl() == null ? AppGlobalHost.getHost() : httpArgment.getUrl();
        String tag = httpArgment.getTag();
        Map<String, String> param = new HetParamsMerge()
                .addMap(httpArgment.getParams())
                .setPath(tag)
                .isHttps(httpArgment.isPost())
                .sign(httpArgment.isSecure())
                .accessToken(httpArgment.isCache())
                .timeStamp(httpArgment.isSign())
                .getParams();
        // Same argument handling as sendAsync, but sent with POST.
        Observable<ApiResult<String>> apiResultObservable = httpAPi.post(host, tag, param, type);
        apiResultObservable.subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> response) {
                if (response == null) {
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                if (response.getCode() == 0) {
                    String res = response.getData();
                    if (null == res) {
                        callback.onFailed(1, new Exception("response getData is null"));
                        return;
                    }
                    callback.onResponse(res);
                } else {
                    callback.onFailed(-1, new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        });
    }

    @Override
    public void postFormAsync(String url, String path, Map params, final ResultCallback callback) {
        HttpApi httpApi = new HttpApi();
        Observable<ResponseBody> responseBodyObservable = httpApi.doPost(url, path, params);
        responseBodyObservable.subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                if (responseBody == null) {
                    callback.onFailed(1, new Exception("responseBody is null"));
                    return;
                }
                try {
                    String res = responseBody.string();
                    callback.onResponse(res);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailed(-1, e);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        });
    }

    @Override
    public String execute(HeTHttpArgment httpArgment) throws IOException {
        HeTHttpApi httpAPi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();

        String host = httpArgment.getUrl() == null ? AppGlobalHost.getHost() : httpArgment.getUrl();
        String tag = httpArgment.getTag();
        Map<String, String> param = new HetParamsMerge()
                .addMap(httpArgment.getParams())
                .setPath(tag)
                .isHttps(httpArgment.isPost())
                .sign(httpArgment.isSecure())
                .accessToken(httpArgment.isCache())
                .timeStamp(httpArgment.isSign())
                .getParams();

        // Blocking GET through HeTHttpApi with the merged parameters. The returned string comes
        // straight from getSync with no code check here.
        String res = httpAPi.getSync(host, tag, param, type);
        return res;
    }

    @Override
    public void downloadAsync(String url, final ResultCallback callback) {
        HttpApi httpApi = new HttpApi();
        // Takes a complete URL with no separate path. The content is delivered to the callback as
        // decoded text, not as bytes.
        Observable<ResponseBody> responseBodyObservable = httpApi.doGetUrl(url);
        responseBodyObservable.subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                if (responseBody == null) {
                    callback.onFailed(1, new Exception("responseBody is null"));
                    return;
                }
                try {
                    String res = responseBody.string();
                    callback.onResponse(res);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailed(-1, e);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        });
    }

    @Override
    public void postAsync(String url, String path, String jsonData, final ResultCallback callback) {
        HttpApi httpApi = new HttpApi();
        // Sends jsonData as a JSON body to url and path, and returns the body text through the
        // callback.
        Observable<ResponseBody> responseBodyObservable = httpApi.doPostJson(url, path, jsonData);
        responseBodyObservable.subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                if (responseBody == null) {
                    callback.onFailed(1, new Exception("responseBody is null"));
                    return;
                }
                try {
                    String res = responseBody.string();
                    callback.onResponse(res);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailed(-1, e);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        });
    }

    @Override
    public String executeSync(HeTHttpArgment httpArgment) throws IOException {
        HeTHttpApi httpAPi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();

        String host = httpArgment.getUrl() == null ? AppGlobalHost.getHost() : httpArgment.getUrl();
        String tag = httpArgment.getTag();
        Map<String, String> param = new HetParamsMerge()
                .addMap(httpArgment.getParams())
                .setPath(tag)
                .isHttps(httpArgment.isPost())
                .sign(httpArgment.isSecure())
                .accessToken(httpArgment.isCache())
                .timeStamp(httpArgment.isSign())
                .getParams();

        // Blocking POST counterpart of execute, returning postSync's string unchanged.
        String res = httpAPi.postSync(host, tag, param, type);
        return res;
    }
}
