/*
 * Entry point for the network layer's requests: user status, strategy, IMEI registration,
 * verification code, login, token refresh, uploads and downloads. Each request builds its
 * parameter map with HetParamsMerge, choosing path, HTTPS, signing, access token and timestamp per
 * call. It then returns an Observable composed with an RxSchedulers transformer, or an unexecuted
 * Retrofit Call, or drives callbacks itself. apiService is shared state: getInstance recreates it
 * on every call, while getParamValue rebinds it to the global host until the next getInstance.
 * Downloads use their own client from newClient plus a progress interceptor, and write the body to
 * disk through ApiFileUtil, reporting to a DownloadProgressListener.
 */
package com.calsalio.basic.data.api.utils;

import android.text.TextUtils;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.constact.ComParamContact;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.interceptor.DownloadProgressInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.StrategyBean;
import com.calsalio.basic.utils.FileUtils;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class Api {
    /**
     * Service for ordinary requests; reassigned by createservice and by getParamValue, so which
     * host it targets depends on the last of those calls.
     */
    private ApiService apiService;
    private static Api instance;

    /**
     * Tag is this class's name, passed to RetrofitManager when building the service.
     */
    public Api() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(ApiService.class);
    }

    private void createservice() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(ApiService.class);
    }

    /**
     * Every download gets a fresh client with a network interceptor that reports progress to l,
     * rather than the shared Retrofit used by other requests.
     */
    private FileUploadApi getDownloadApi(DownloadProgressListener l) {
        return RetrofitManager.getRetrofitByOkHttp(newClient().addNetworkInterceptor(new DownloadProgressInterceptor(l)).build()).create(FileUploadApi.class);
    }

    /**
     * Lazily creates the single instance, then rebuilds apiService on every call, which also
     * undoes a host switch made by getParamValue.
     */
    public static Api getInstance() {
        if (instance == null) {
            synchronized (Api.class) {
                instance = new Api();
            }
        }

        // 每次获取时都重新创建ApiService
        instance.createservice();
        return instance;
    }

    /**
     * Each call builds a new builder: a User-Agent and cookie header on every request, the shared
     * 100 MB disk cache of OkHttpManager and the OkHttpManager timeouts.
     */
    public static OkHttpClient.Builder newClient() {
        // addHeader appends, so a User-Agent or cookie already on the request is kept alongside
        // the added one; both values are read again for each request.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                //原请求
                Request originalRequest = chain.request();
                //构建自己的请求
                Request request = originalRequest.newBuilder().addHeader("User-Agent", SystemInfoUtils.getUserAgent(AppNetDelegate.getAppContext(), AppConstant.APPID))
                        .addHeader("cookie", SystemInfoUtils.getTortanexStrategy()).build();
                //传递到下一个拦截器处理 并返回结果
                return chain.proceed(request);
            }
        };

        //缓存
        Cache cache = OkHttpManager.getCache(AppNetDelegate.getAppContext());
        // Returned unbuilt so callers such as getDownloadApi can add interceptors before calling
        // build.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(OkHttpManager.readTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(OkHttpManager.connectTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(OkHttpManager.writeTimeOut, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .cache(cache);

        return builder;

    }

    /**
     * Saves under the file name FileUtils derives from the URL, then follows the four-argument
     * download.
     */
    public void download(String url, final String savePath, final DownloadProgressListener l) {
        download(url, savePath, FileUtils.getFileName(url), l);
    }

    /**
     * Blocking request run with execute() on the calling thread, so it must not run on the Android
     * main thread. It returns true only when a body arrives with code 0; a null body, a non-zero
     * code or an IOException give false. Unlike get, it does not ask for the access token.
     */
    public boolean isLogin() {
        try {
            retrofit2.Response<?> execute = apiService.getUser(ComParamContact.UserStatus.PATH,
                    new HetParamsMerge()
                            .setPath(ComParamContact.UserStatus.PATH)
                            .isHttps(true)
                            .sign(false)
                            .timeStamp(true)
                            .getParams()).execute();
            // Unchecked cast: the body is assumed to deserialize as ApiResult.
            ApiResult body = (ApiResult) execute.body();
            if (body == null) {
                return false;
            }
            if (body.getCode() == 0) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 用户状态
     *
     * @return
     */
    public Observable<ApiResult> get() {
        // Same status path as isLogin but asynchronous and with the access token attached; the
        // login-status daemon polls through this method.
        return apiService.get(ComParamContact.UserStatus.PATH,
                new HetParamsMerge()
                        .setPath(ComParamContact.UserStatus.PATH)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<StrategyBean>> getStrategy(String channelName) {
        // Return value is discarded.
        SystemInfoUtils.getDeviceId(AppNetDelegate.getAppContext());
        HetParamsMerge params = new HetParamsMerge();
        params.add("fromType", "2");
        // A null or empty channel name is sent as "test".
        if (TextUtils.isEmpty(channelName)) {
            params.add("channel", "test");
        } else {
            params.add("channel", channelName);
        }
        // The access token is attached only when TokenManager reports a login, so the strategy can
        // be fetched before signing in.
        boolean isLogin = TokenManager.getInstance().isLogin();
        params.setPath(ComParamContact.Strategy.PATH)
                .isHttps(true)
                .accessToken(isLogin)
                .timeStamp(true)
                .sign(false);
        return apiService.getStrategy(ComParamContact.Strategy.PATH, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    public Observable<ApiResult<StrategyBean>> addImei(String regId) {
        // Device id is sent as imei with no access token; regId is sent only when non-empty.
        String imei = SystemInfoUtils.getDeviceId(AppNetDelegate.getAppContext());
        HetParamsMerge params = new HetParamsMerge();
        params.add("imei", imei);
        params.add("appTypeVersion", "0");
        if (!TextUtils.isEmpty(regId)) {
            params.add("regId", regId);
        }
        params.setPath(ComParamContact.IMEI.PATH)
                .isHttps(true)
                .accessToken(false)
                .timeStamp(true)
                .sign(false);
        return apiService.addImei(ComParamContact.IMEI.PATH, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }


    public Observable<String> getParamValue() {
        String domain_url = AppGlobalHost.getHost();
        // Path is the HTTP version prefix from AppNetDelegate followed by the fixed device path.
        String basePath = AppNetDelegate.getHttpVersion() + "/device/getParamValue";
        // Replaces the shared apiService with one bound to the AppGlobalHost domain; later calls
        // on this instance use that host until getInstance rebuilds the service.
        apiService = new HeTHttpApi().newApi(domain_url, ApiService.class);
        // HetParamsMerge receives the same domain; the reply comes back as a raw string through
        // _io_main.
        return apiService.doGet(basePath,
                new HetParamsMerge(domain_url)
                        .add("name", "html5")
                        .setPath(basePath)
                        .isHttps(true)
                        .sign(false)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * 获取登录验证码
     *
     * @param accountName
     * @return
     */
    public Observable<String> getVeriCode(String accountName) {
        // Sent without signing or an access token; the account name is the only added parameter.
        return apiService.doGet(ComParamContact.UserStatus.GETVERICODE,
                new HetParamsMerge()
                        .add(ComParamContact.Login.ACCOUNT, accountName)
                        .setPath(ComParamContact.UserStatus.GETVERICODE)
                        .isHttps(true)
                        .sign(false)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * 登录
     *
     * @param accountName
     * @param psd
     * @return
     */
    public Observable<AuthModel> login(String accountName, String psd, boolean isHttps) {

        // The password is sent as MD5.encrypt4login of the plain password and the app secret, the
        // request is signed, and the caller chooses HTTPS.
        return apiService.login1(ComParamContact.Login.PATH,
                new HetParamsMerge()
                        .add(ComParamContact.Login.ACCOUNT, accountName)
                        .add(ComParamContact.Login.PASSWORD, MD5.encrypt4login(psd, AppConstant.APP_SECRET))
                        .setPath(ComParamContact.Login.PATH)
                        .isHttps(isHttps)
                        .sign(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * Same request as the three-argument login with HTTPS always on.
     */
    public Observable<AuthModel> login(String accountName, String psd) {
        return apiService.login1(ComParamContact.Login.PATH,
                new HetParamsMerge()
                        .add(ComParamContact.Login.ACCOUNT, accountName)
                        .add(ComParamContact.Login.PASSWORD, MD5.encrypt4login(psd, AppConstant.APP_SECRET))
                        .setPath(ComParamContact.Login.PATH)
                        .isHttps(true)
                        .sign(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * 同步刷新token
     *
     * @return
     */
    public Call<ApiResult<AuthModel>> refreshTokenSync() {
        // Refresh token comes from TokenManager's auth model, or an empty string when there is
        // none; the Call is returned unexecuted for the caller to execute or enqueue.
        TreeMap<String, String> params = new HetParamsMerge()
                .add("refreshToken", TokenManager.getInstance().getAuthModel() == null ? ""
                        : TokenManager.getInstance().getAuthModel().getRefreshToken())
                .setPath(ComParamContact.Token.PATH)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .isHttps(true)
                .getParams();

        return apiService.refreshTokenSync(ComParamContact.Token.PATH, params);
    }

    /**
     * 刷新token
     *
     * @return
     */
    public Observable<ApiResult<AuthModel>> refreshToken() {
        // Same parameters as refreshTokenSync, returned as an Observable through io_main instead
        // of a Call.
        TreeMap<String, String> params = new HetParamsMerge()
                .add("refreshToken", TokenManager.getInstance().getAuthModel() == null ? ""
                        : TokenManager.getInstance().getAuthModel().getRefreshToken())
                .setPath(ComParamContact.Token.PATH)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .isHttps(true)
                .getParams();

        return apiService.refreshToken(ComParamContact.Token.PATH, params).compose(RxSchedulers.io_main());
    }

    /**
     * 重新登录
     *
     * @param accountName
     * @param psd
     * @return
     */
    public Call<ApiResult<AuthModel>> reLogin(String accountName, String psd) {

        // Same parameters as login, but the result is an unexecuted Call wrapped in ApiResult,
        // suited to synchronous use.
        return apiService.login(ComParamContact.Login.PATH,
                new HetParamsMerge()
                        .add(ComParamContact.Login.ACCOUNT, accountName)
                        .add(ComParamContact.Login.PASSWORD, MD5.encrypt4login(psd, AppConstant.APP_SECRET))
                        .setPath(ComParamContact.Login.PATH)
                        .isHttps(true)
                        .sign(true)
                        .timeStamp(true)
                        .getParams());
    }


    public Observable<ApiResult<String>> uploadFiles(String path, String filekey, UploadProgressListener uploadProgressListener, File... files) {
        // Retrofit is tagged with the localised upload label; each file becomes its own part under
        // filekey, all reporting to the same progress listener.
        FileUploadApi fileUploadApi = RetrofitManager.getRetrofit(new OkHttpTag(true, AppNetDelegate.getAppContext().getString(com.calsalio.basic.net.R.string.common_basic_upload_file))).create(FileUploadApi.class);

        HetParamsMerge params = new HetParamsMerge();
        params.setPath(path)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .isHttps(true);
        for (File file : files) {
            params.addFile(filekey, file, uploadProgressListener);
        }

        return fileUploadApi.uploadFilesWithParts(path, params.buildParts()).compose(RxSchedulers.io_main());
    }


    public Observable<ApiResult<String>> uploadTextFiles(String path, String filekey, UploadProgressListener uploadProgressListener, File... files) {
        FileUploadApi fileUploadApi = RetrofitManager.getRetrofit(new OkHttpTag(true, AppNetDelegate.getAppContext().getString(com.calsalio.basic.net.R.string.common_basic_upload_file))).create(FileUploadApi.class);

        HetParamsMerge params = new HetParamsMerge();
        // Differs from uploadFiles: it adds fileType with a null value, has HTTPS off, and adds
        // each file with addFiles instead of addFile.
        params.add("fileType", null)
            .setPath(path)
            .sign(false)
            .accessToken(true)
            .timeStamp(true)
            .isHttps(false);
        for (File file : files) {
            params.addFiles(filekey, file, uploadProgressListener);
        }

        return fileUploadApi.uploadFilesWithParts(path, params.buildParts()).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<String>> uploadFiles(String path, String fileName, UploadProgressListener uploadProgressListener, InputStream... inputStreams) {
        // Uses the Retrofit returned for a null tag; each stream becomes a part named fileName.
        FileUploadApi fileUploadApi = RetrofitManager.getRetrofit(null).create(FileUploadApi.class);

        HetParamsMerge params = new HetParamsMerge();
        params.setPath(path)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .isHttps(true);
        for (InputStream stream : inputStreams) {
            params.addInputStream(fileName, stream, uploadProgressListener);
        }

        return fileUploadApi.uploadFilesWithParts(path, params.buildParts()).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<String>> uploadDeviceFiles(String path, String deviceId, byte[] bytes) {

        FileUploadApi fileUploadApi = RetrofitManager.getRetrofit(null).create(FileUploadApi.class);

        HetParamsMerge params = new HetParamsMerge();
        params.setPath(path)
                .addPart("deviceId", deviceId)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .isHttps(true);
        // Raw bytes go in a part named "data" with type application/octet-stream, next to the
        // deviceId part.
        params.addBytes("application/octet-stream","","data",bytes);
        return fileUploadApi.uploadFilesWithParts(path, params.buildParts()).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<String>> uploadFiles(String path, String filekey, byte[]... fileData) {

        FileUploadApi fileUploadApi = RetrofitManager.getRetrofit(null).create(FileUploadApi.class);

        HetParamsMerge params = new HetParamsMerge();
        params.setPath(path)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .isHttps(true);
        // Each byte array becomes its own part under filekey; with no arrays only the parameter
        // parts are sent.
        for (byte[] data : fileData) {
            params.addBytes(filekey, data);
        }

        return fileUploadApi.uploadFilesWithParts(path, params.buildParts()).compose(RxSchedulers.io_main());
    }


    /**
     * Asynchronous: enqueue returns at once. onStart runs on the Retrofit callback thread and
     * onComplete on the writer thread. When the writer returns an empty name, no completion or
     * failure is reported. Unlike download, the writer is called without a context.
     */
    public void downloadFile(String url, final String savePath, final String fileName, final DownloadProgressListener l) {

        Call<ResponseBody> call = getDownloadApi(l).download(url);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logc.error("uuok.downloadFile error", false);
                if (l != null) {
                    l.onFailed(t);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {

                // Any non-2xx response is reported as a failure with a fixed message; the body is
                // not read.
                if (response.isSuccessful()) {
                    if (null != l) {
                        l.onStart();
                    }

                    // Disk writing moves off the callback thread onto a new thread per download.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logc.debug("uuok.downloadFile", "server contacted and has file " + Thread.currentThread().getName());

                            String downloadFileName = ApiFileUtil.writeResponseBodyToDisk(savePath, fileName, response.body(), l);
                            if (l != null && !TextUtils.isEmpty(downloadFileName)) {
                                l.onComplete(downloadFileName);
                            }
                            Logc.debug("uuok.downloadFile", "file download was a success? " + downloadFileName);
                        }
                    }).start();


                } else {
                    Logc.debug("uuok.downloadFile", "server contact failed");
                    if (l != null) {
                        l.onFailed(new Throwable("server contact failed"));
                    }
                }
            }
        });

    }


    /**
     * Same flow as downloadFile, except the writer gets the app context and saves under
     * saveFileName.
     */
    public void download(String url, final String savePath, final String saveFileName, final DownloadProgressListener l) {

        Call<ResponseBody> call = getDownloadApi(l).download(url);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logc.error("uuok.downloadFile error", false);
                if (l != null) {
                    l.onFailed(t);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    if (null != l) {
                        l.onStart();
                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logc.debug("uuok.downloadFile", "server contacted and has file " + Thread.currentThread().getName());

                            String downloadFileName = ApiFileUtil.writeResponseBodyToDisk(AppNetDelegate.getAppContext(), savePath, saveFileName, response.body(), l);
                            if (l != null && !TextUtils.isEmpty(downloadFileName)) {
                                l.onComplete(downloadFileName);
                            }
                            Logc.debug("uuok.downloadFile", "file download was a success? " + downloadFileName);
                        }
                    }).start();


                } else {
                    Logc.debug("uuok.downloadFile", "server contact failed");
                    if (l != null) {
                        l.onFailed(new Throwable("server contact failed"));
                    }
                }
            }
        });

    }


    /**
     * Rx variant: the request and disk write run on the io scheduler, with onStart called inside
     * map on that thread. Completion and failure are delivered on the Android main thread, and
     * errors from the request or the writer both reach onFailed.
     */
    public void rxdownload(String url, final String savePath, final DownloadProgressListener l) {

        FileUploadApi fileUploadApi = getDownloadApi(l);
        final String fileName = FileUtils.getFileName(url);
        fileUploadApi.Rxdownload(url)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {

                        if (null != l) {
                            l.onStart();
                        }

                        Logc.debug("uuok.downloadFile", "server contacted and has file");
                        // The file name is derived from the URL, as in the three-argument
                        // download.
                        final String downloadFileName = ApiFileUtil.writeResponseBodyToDisk(AppNetDelegate.getAppContext(), savePath, fileName, responseBody, l);

                        Logc.debug("uuok.downloadFile", "file download was a success? " + downloadFileName);
                        return downloadFileName;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Logc.debug("uuok.downloadFile", "server contacted and has file" + s.toString());
                        if (l != null)
                            l.onComplete(s);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (l != null) {
                            l.onFailed(throwable);
                        }
                        Logc.debug("uuok.downloadFile", "server contacted and has file" + throwable.getMessage());
                    }
                });

    }
}
