/*
 * Keeps the H5 resource packages on the device current: one common package tied to the app sign
 * stored under "CURRENT_APP_SIGN", and one plugin package per product. Each public entry asks the
 * server for a version through H5HttpApi and decides from version strings kept in
 * SharedPreferences whether to download. A download fetches a zip through Api.download and passes
 * it to an unzip-and-verify step that writes into a per-user folder under the H5 directory.
 * Successful installs write the new version, folder size and, for products, the page path back
 * into SharedPreferences, and later checks read those same keys. Outcomes reach the caller only
 * through the Action1 callback as H5StatusBean values, with 100001 on the common path and 100002
 * on the product path; a null callback turns every report into a no-op.
 */
package com.calsalio.h5.sdk.down.service;

import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.bean.DevPluginBean;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.bean.H5UserBean;
import com.calsalio.h5.sdk.bean.JsCommVersionBean;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.bean.JsVersionBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.down.api.H5HttpApi;
import com.calsalio.h5.sdk.down.api.LocalJsVersApi;
import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.down.bean.H5StatusBean;
import com.calsalio.h5.sdk.utils.H5FileCompareUtil;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.h5.sdk.utils.H5Variable;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.IOException;

import rx.functions.Action1;

/**
 * 与H5资源包更新有关业务
 */
public class H5PlugUpdater {

    /**
     * Joins the SDK-wide prefix with the simple class name, so log lines from this class can be
     * filtered together.
     */
    private final String logTag = HetH5SdkBaseManager.logTagPrefix + H5PlugUpdater.class.getSimpleName();

    /**
     * Supplies the application context, the Application (for its cache directory) and the current
     * user. Every method dereferences it, so it must be set through the constructor before any
     * call.
     */
    private H5PlugDownloadIntentService service = null;

    public H5PlugUpdater(H5PlugDownloadIntentService service) {
        this.service = service;
    }

    /**
     * 检查通包的更新
     */
    public void checkCommonUpdate(final rx.functions.Action1<H5StatusBean> subscribe) {
        // A missing user falls back to "0". For user id "42" the folder is the H5 directory plus
        // "42/", and signed-out use shares the "0/" folder.
        String userId = service.getUserBean2() == null ? "0" : service.getUserBean2().getUserId();
        String childPath = userId + File.separator;
        String localPath = H5FileUtils.getH5Dir(service.getApplicationContext()) + childPath;
        // The local version file is read only to decide whether one must be created; it is never
        // compared with the server version.
        JsVersionBean localVers = LocalJsVersApi.readLocalVersion(localPath);

        //校验当前用户的通包缓存
        String sign = SharePreferencesUtil.getString(service.getApplicationContext(), "CURRENT_APP_SIGN");
        H5FileCompareUtil.validateUserCommonCache(service.getApplicationContext(),
                sign, userId);
        // The common main version is stored under the sign string itself as key. It is empty
        // before the first successful install and is reset to null when a download fails its
        // checks, which sends the next call down the download branch again.
        final String localMainVersionStr = SharePreferencesUtil.getString(service.getApplicationContext(), sign);

        // Both handlers capture localMainVersionStr as it was read before the request, not its
        // value when the response arrives.
        H5HttpApi.getCommonVersion(sign).subscribe(new Action1<ApiResult<JsCommVersionBean>>() {
            @Override
            public void call(ApiResult<JsCommVersionBean> apiResult) {
                // A non-zero code stops here and reports detail 300001, with the server message
                // and code joined by a comma.
                if (apiResult.getCode() != 0) {
                    Logc.errorWithTag(logTag, "get h5 common error:" + apiResult.getMsg());

                    if (subscribe != null) {
                        subscribe.call(new H5StatusBean(100001, 200002,
                                apiResult.getMsg() + "," + apiResult.getCode(), 300001));
                    }
                    return;
                }
                JsCommVersionBean newVersion = apiResult.getData();
                // A null data payload ends the call with no report to the callback.
                if (newVersion != null) {
                    // With no stored version the package is downloaded unconditionally. The
                    // version file is written right after downloadCommonPackage returns, whatever
                    // the download outcome, and only when none existed.
                    if (TextUtils.isEmpty(localMainVersionStr)) {
                        downloadCommonPackage(newVersion, subscribe);
                        if (localVers == null) {
                            LocalJsVersApi.writeLocalVersion(localPath, new JsVersionBean().addCommon(newVersion));
                        }

                    } else {
                        // Both versions must be numeric strings, or Integer.parseInt throws
                        // NumberFormatException. With server "3" and local "2" the package is
                        // downloaded; an equal or lower server version ends the call without any
                        // report.
                        int serverMainVersion = Integer.parseInt(newVersion.getMainVersion());
                        int localMainVersion = Integer.parseInt(localMainVersionStr);

                        if (serverMainVersion > localMainVersion) {
                            downloadCommonPackage(newVersion, subscribe);
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable != null && throwable instanceof ApiException) {
                    ApiException apiException = (ApiException) throwable;
                    // Code 100022707 is logged at debug level and reported as 200003 rather than
                    // as a failure.
                    if (apiException.getCode() == 100022707) {
                        Logc.debugWithTag(logTag, apiException.toString());
                        if (subscribe != null) {
                            subscribe.call(new H5StatusBean(100001, 200003));
                        }
                    } else {
                        // Any other API error is reported, with detail 300002, only while no
                        // common version is stored. With a stored version the error never reaches
                        // the callback.
                        if (TextUtils.isEmpty(localMainVersionStr)) {
                            if (subscribe != null) {
                                subscribe.call(new H5StatusBean(100001, 200002,
                                        "get h5 path failed,code:" + apiException.getCode(), 300002));
                            }
                        }
                    }
                } else {
                    // Errors that are not ApiException are always reported with detail 300003,
                    // whether or not a version is stored.
                    Logc.error(logTag + "get h5 plug error" + (throwable != null ? throwable.toString() : ""));
                    if (subscribe != null) {
                        subscribe.call(new H5StatusBean(100001, 200002,
                                "get h5 path failed" + (throwable != null ? throwable.getMessage() : ""),
                                300003));
                    }
                }
            }
        });
    }

    /**
     * 下载通包
     */
    private void downloadCommonPackage(final JsCommVersionBean commVesBean, final Action1<H5StatusBean> subscribe) {

        // The zip lands in the application cache directory; the unzipped package goes to the H5
        // directory instead.
        String cachePath = service.getApplication().getCacheDir().toString();
        final String url = commVesBean.getUrl();
        // An empty url ends the call silently, so the callback receives nothing at all.
        if (!TextUtils.isEmpty(url)) {
            Api.getInstance().download(url, cachePath, new DownloadProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    if (!done) {
                        // Progress is sent only for consistent values. For example, 250 of 1000
                        // bytes gives 0.25 and is reported as 25.0 with 200004, while negative
                        // counts or more bytes than the reported length are dropped.
                        if (bytesRead < 0 || contentLength < 0 || contentLength < bytesRead) {

                        } else {
                            float progress = (float) bytesRead / contentLength;
                            if (subscribe != null) {
                                subscribe.call(new H5StatusBean(100001, 200004, progress * 100));
                            }
                        }
                    }
                }

                @Override
                public void onStart() {
                    Logc.debug(logTag + "on start download common zip");
                }

                @Override
                public void onComplete(String destinationPath) {
                    Logc.debug(logTag + "on finish download common zip");

                    try {

                        // The expected MD5 comes from the server response and is handed to the
                        // unzip step for verification.
                        String mainMd5 = commVesBean.getFileMd5();
                        // A missing download path or MD5 clears the version stored under the
                        // package's app sign, so the next check finds no version and downloads
                        // again. The failure is reported as detail 300004.
                        if (TextUtils.isEmpty(destinationPath) || TextUtils.isEmpty(mainMd5)) {
                            //下载失败
                            SharePreferencesUtil.putString(service.getApplicationContext(), commVesBean.getAppSign(), null);
                            if (subscribe != null) {
                                subscribe.call(new H5StatusBean(100001, 200002,
                                        "get h5 path failed",
                                        300004));
                            }
                            return;
                        }
                        //先解压，进行校验后，再放到缓存目录
                        String userId = service.getUserBean2() == null ? "0" : service.getUserBean2().getUserId();
                        // The user folder is recomputed when the download completes, with the same
                        // "0" fallback.
                        String childrenPath = userId + File.separator;
                        // The unzip step returns the name of the folder it produced, which is
                        // joined to the user folder. For user "42" and result "common", the
                        // relative path is "42/common".
                        String commonUnzipDir = H5FileUtils.unzipAndVerifyToDir(service.getApplicationContext(), destinationPath, childrenPath, mainMd5);
                        String commonPathRelative = childrenPath + commonUnzipDir;

                        // The emptiness test is made on the unzip result itself, before the user
                        // prefix is taken into account.
                        if (TextUtils.isEmpty(commonUnzipDir)) {
                            //下载失败
                            SharePreferencesUtil.putString(service.getApplicationContext(), commVesBean.getAppSign(), null);
                            if (subscribe != null) {
                                subscribe.call(new H5StatusBean(100001, 200002,
                                        "get h5 path failed",
                                        300004));
                            }
                            return;
                        }

                        // The absolute package path, which is measured and then handed to the
                        // caller.
                        String commonPath = H5FileUtils.getH5Dir(service.getApplicationContext()) + commonPathRelative;
                        long commonPartSize = H5FileUtils.getFolderSize(service.getApplicationContext(), commonPath);
                        //统计通包size
                        SharePreferencesUtil.putLong(service.getApplicationContext(), "H5_COMMON_SIZE" + commVesBean.getAppSign(), commonPartSize);
                        SharePreferencesUtil.putString(service.getApplicationContext(), commVesBean.getAppSign(), commVesBean.getMainVersion());

                        if (subscribe != null) {
                            // The cast makes overload resolution pick the constructor whose third
                            // parameter is an Object, carrying the absolute package path with
                            // 200001.
                            subscribe.call(new H5StatusBean(100001, 200001,
                                    (Object) commonPath));
                        }
                    } catch (IOException e) {
                        // An IOException from unzipping or measuring is reported as detail 300005.
                        // Unlike the two checks above, this path leaves the stored version
                        // untouched.
                        Logc.error(logTag + e.toString());
                        if (subscribe != null) {
                            subscribe.call(new H5StatusBean(100001, 200002,
                                    "get h5 path failed" + e.getMessage(),
                                    300005));
                        }
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    // Transfer failures are reported as detail 300006, with the throwable text
                    // appended.
                    Logc.error("return url is " + (e != null ? e.toString() : ""));
                    if (subscribe != null) {
                        subscribe.call(new H5StatusBean(100001, 200002,
                                        "get h5 path failed" + (e != null ? e.toString() : ""),
                                        300006)
                        );
                    }
                }
            });
        }
    }

    /**
     * 查询商品缓存
     * 1. 检查本地是否有缓存
     * 2. 如果有，则返回（需校验是否缓存本地文件被删除了）
     * 3. 查询服务端版本，检查是否需要更新
     */
    public void updateDevicePlug(final DeviceBean deviceBean, final rx.functions.Action1<H5StatusBean> subscribe) {
        H5UserBean userBean = service.getUserBean2();
        // The version sent to the server when no product version is stored.
        final String maiVersion = "0";
        String userId = userBean == null ? "0" : service.getUserBean2().getUserId();
        String childrenPath = userId + File.separator;
        // The per-user folder that holds the local version file.
        final String localFile = H5FileUtils.getH5Dir(service.getApplicationContext()) + childrenPath;

        // Read before the request, so the response handler can add this product's version to the
        // same object.
        final JsVersionBean localVers = LocalJsVersApi.readLocalVersion(localFile);


        // Both ids become strings, for the request and for the preference keys built from the
        // product id.
        final String productId = String.valueOf(deviceBean.getProductId());
        final String deviceId = String.valueOf(deviceBean.getDeviceId());
        //读本地缓存
        String devLocalUrlTest = null;
        // When the product cache validates and a page path is stored, the cached package is
        // reported as 200001 before the server is asked. The callback can therefore get this
        // cached result and later server results as well. A null from buildDownBean is passed on
        // as is.
        if (H5FileCompareUtil.isProductCacheValid(service.getApplicationContext(), productId)) {
            devLocalUrlTest = SharePreferencesUtil.getString(service.getApplication(), "H5_PRODUCTID_URL_DEV" + productId);
            if (!TextUtils.isEmpty(devLocalUrlTest) && subscribe != null) {
                subscribe.call(new H5StatusBean(100002, 200001, buildDownBean(devLocalUrlTest, deviceBean)));
            }
        }

        String mainVersion = SharePreferencesUtil.getString(service.getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);
        Logc.info("===1>本地H5包版本：" + mainVersion);
        if (TextUtils.isEmpty(mainVersion)) {
            mainVersion = maiVersion;
        }
        // devLocalUrlTest is reassigned above, so the anonymous handlers cannot capture it; this
        // final copy can be captured.
        final String devLocalUrl = devLocalUrlTest;

        H5HttpApi.getDeviceVersion(productId, deviceId, mainVersion)
                .subscribe(new Action1<ApiResult<JsDeviceVersionBean>>() {
                    @Override
                    public void call(ApiResult<JsDeviceVersionBean> devBean) {
                        // With a cached page path, codes 100022707 and 100022700 end with 200003,
                        // since the cached package was already reported before the request.
                        if ((devBean != null && !TextUtils.isEmpty(devLocalUrl)) &&
                                (devBean.getCode() == 100022707 || devBean.getCode() == 100022700)) {
                            if (subscribe != null) {
                                subscribe.call(new H5StatusBean(100002, 200003));
                            }
                        } else {
                            // Any other non-zero code reports detail 300001 with the message and
                            // code.
                            if (devBean.getCode() != 0) {
                                if (subscribe != null) {
                                    subscribe.call(new H5StatusBean(100002,
                                            200002, devBean.getMsg() + "," + devBean.getCode(),
                                            300001));
                                }
                                return;
                            }
                            JsDeviceVersionBean jsDeviceVersionBean = devBean.getData();
                            // The stored version is read again when the response arrives; this
                            // local shadows the outer variable of the same name.
                            String mainVersion = SharePreferencesUtil.getString(service.getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);

                            Logc.info("===2>本地H5包版本：" + mainVersion + ",服务器返回：" + (jsDeviceVersionBean != null ? jsDeviceVersionBean.toString() : ""));
                            //本地无版本记录时下载商品插件
                            if (TextUtils.isEmpty(mainVersion)) {
                                // Only a product with no stored version is downloaded. The version
                                // file is then extended with this product's server version, or
                                // created when none was read, regardless of the download outcome.
                                downloadDevicePlug(jsDeviceVersionBean, deviceBean, subscribe);
                                if (localVers != null) {
                                    localVers.addDevice(jsDeviceVersionBean);
                                    LocalJsVersApi.writeLocalVersion(localFile, localVers);
                                } else {
                                    LocalJsVersApi.writeLocalVersion(localFile, new JsVersionBean().addDevice(jsDeviceVersionBean));
                                }

                            } else {
                                // With a stored version this method reports 200003 and never
                                // downloads, whatever the server returned. A changed version leads
                                // to a download only in queryDevicePlugStatus, and only when its
                                // status is 2.
                                if (subscribe != null) {
                                    subscribe.call(new H5StatusBean(100002, 200003));
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable != null && throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            int devCode = apiException.getCode();
                            // API code 100022707 becomes 200003 whether or not a cached page
                            // exists.
                            if (apiException.getCode() == 100022707) {
                                Logc.debugWithTag(logTag, apiException.toString());
                                if (subscribe != null) {
                                    subscribe.call(new H5StatusBean(100002, 200003));
                                }

                            } else if ((devCode == 100022707 || devCode == 100022700) && !TextUtils.isEmpty(devLocalUrl)) {
                                // Because 100022707 is handled above, this branch is reached only
                                // for code 100022700 with a cached page path.
                                if (subscribe != null) {
                                    subscribe.call(new H5StatusBean(100002, 200003));
                                }
                            } else {
                                // Every other API error reports detail 300002 with the exception
                                // message.
                                if (subscribe != null) {
                                    subscribe.call(new H5StatusBean(100002, 200002,
                                            "get h5 path failed" + apiException.getMessage(),
                                            300002));

                                }
                            }
                        } else {
                            // Non-API errors are reported (detail 300003) only when there is no
                            // cached page path. When there is one, the cached package was already
                            // delivered at the start.
                            Logc.debug(logTag + "get h5 plug error" + (throwable != null ? throwable.toString() : ""));
                            if (TextUtils.isEmpty(devLocalUrl)) {
                                if (subscribe != null) {
                                    subscribe.call(new H5StatusBean(100002, 200002,
                                            "get h5 path failed:" + (throwable != null ? throwable.getMessage() : ""),
                                            300003));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 查询商品缓存
     * 1. 检查本地是否有缓存
     * 2. 查询服务端版本，检查是否需要更新
     */
    public void queryDevicePlugStatus(final DeviceBean deviceBean, final Action1<H5StatusBean> subscribe) {
        // Sends the same version request as updateDevicePlug, but reports no cached package first
        // and writes no local version file.
        final String productId = String.valueOf(deviceBean.getProductId());
        final String deviceId = String.valueOf(deviceBean.getDeviceId());
        String devLocalUrlTest = null;
        // The stored page path counts only when the product cache validates; it is used below to
        // silence some server errors.
        if (H5FileCompareUtil.isProductCacheValid(service.getApplicationContext(), productId)) {
            devLocalUrlTest = SharePreferencesUtil.getString(service.getApplication(), "H5_PRODUCTID_URL_DEV" + productId);
        }

        String mainVersion = SharePreferencesUtil.getString(service.getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);
        Logc.info("===3>本地H5包版本：" + mainVersion);
        if (TextUtils.isEmpty(mainVersion)) {
            // An empty stored version is sent to the server as "0".
            mainVersion = "0";
        }
        final String devLocalUrl = devLocalUrlTest;
        H5HttpApi.getDeviceVersion(productId, deviceId, mainVersion)
                .subscribe(new Action1<ApiResult<JsDeviceVersionBean>>() {
                    @Override
                    public void call(ApiResult<JsDeviceVersionBean> devBean) {
                        // With a cached page path, codes 100022707 and 100022700 end the call with
                        // no report at all.
                        if ((devBean != null && !TextUtils.isEmpty(devLocalUrl)) &&
                                (devBean.getCode() == 100022707 || devBean.getCode() == 100022700)) {

                        } else {
                            // Any other non-zero code reports detail 300001.
                            if (devBean.getCode() != 0) {
                                if (subscribe != null) {
                                    subscribe.call(new H5StatusBean(100002,
                                            200002, devBean.getMsg() + "," + devBean.getCode(),
                                            300001));
                                }
                                return;
                            }
                            JsDeviceVersionBean jsDeviceVersionBean = devBean.getData();
                            String serverMainVersion = jsDeviceVersionBean.getMainVersion();
                            // The stored version is re-read at response time for comparison with
                            // the server's.
                            String mainVersion = SharePreferencesUtil.getString(service.getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);

                            Logc.info("===4>本地H5包版本：" + mainVersion + ",服务器版本：" + jsDeviceVersionBean.toString());
                            //如果当前商品缓存存在，检查当前商品有没有升级
                            if (!TextUtils.isEmpty(mainVersion) && !TextUtils.isEmpty(serverMainVersion) && serverMainVersion.equalsIgnoreCase(mainVersion)) {
                                // A stored version equal to the server one, ignoring case, is only
                                // logged and nothing is reported. For example, "5" and "5" stop
                                // here.
                                Logc.info("===5>升级有误：" + mainVersion + ",服务器版本：" + jsDeviceVersionBean.toString());

                            } else if (Integer.parseInt(jsDeviceVersionBean.getStatus()) == 2) {
                                // When the versions differ or either one is empty, status "2"
                                // downloads the plugin, and handleDownloadedPlug then stores and
                                // reports the new version. The status must be numeric for
                                // Integer.parseInt.
                                downloadDevicePlug(jsDeviceVersionBean, deviceBean, subscribe);
                            } else {
                                if (subscribe != null) {
                                    // Any other status sends three reports in order: 200005 with
                                    // the device and server version wrapped in DevPluginBean, then
                                    // 200003, then 200006.
                                    subscribe.call(new H5StatusBean(100002, 200005, new DevPluginBean(deviceBean, jsDeviceVersionBean)));
                                }
                                if (subscribe != null) {
                                    subscribe.call(new H5StatusBean(100002, 200003));
                                }
                                if (subscribe != null) {
                                    subscribe.call(new H5StatusBean(100002, 200006));
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable != null && throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            int devCode = apiException.getCode();
                            // Errors map to the same reports as in updateDevicePlug.
                            if (apiException.getCode() == 100022707) {
                                Logc.debugWithTag(logTag, apiException.toString());
                                if (subscribe != null) {
                                    subscribe.call(new H5StatusBean(100002, 200003));
                                }

                            } else if ((devCode == 100022707 || devCode == 100022700) && !TextUtils.isEmpty(devLocalUrl)) {
                                if (subscribe != null) {
                                    subscribe.call(new H5StatusBean(100002, 200003));
                                }
                            } else {
                                if (subscribe != null) {
                                    subscribe.call(new H5StatusBean(100002, 200002,
                                            "get h5 path failed" + apiException.getMessage(),
                                            300002));

                                }
                            }
                        } else {
                            Logc.debug(logTag + "get h5 plug error" + (throwable != null ? throwable.toString() : ""));
                            // No cached package was reported first here, so with a cached page
                            // path a non-API error leaves the callback without any report.
                            if (TextUtils.isEmpty(devLocalUrl)) {
                                if (subscribe != null) {
                                    subscribe.call(new H5StatusBean(100002, 200002,
                                            "get h5 path failed:" + (throwable != null ? throwable.getMessage() : ""),
                                            300003));
                                }
                            }
                        }
                    }
                });

    }

    /**
     * 下载商品插件
     */
    public void downloadDevicePlug(final JsDeviceVersionBean devVersionBean, final DeviceBean deviceBean, final Action1<H5StatusBean> subscribe) {
        // Public so that callers can install a server version bean directly; the zip goes to the
        // application cache directory.
        String cachePath = service.getApplication().getCacheDir().toString();
        final String url = devVersionBean.getUrl();
        if (!TextUtils.isEmpty(url)) {
            Logc.info("===>开始下载H5包" + url + "," + cachePath);
            Api.getInstance().download(url, cachePath, new DownloadProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    if (!done) {
                        // Applies the same consistency check as the common download before sending
                        // the fractional percentage with 200004.
                        if (bytesRead < 0 || contentLength < 0 || contentLength < bytesRead) {

                        } else {
                            float progress = (float) bytesRead / contentLength;
                            if (subscribe != null) {
                                subscribe.call(new H5StatusBean(100002, 200004, progress * 100));
                            }
                        }

                        // This second progress value is the same percentage as a whole number.
                        // With 400 of 1000 bytes read it gives 40, and it is sent after the
                        // ratio-based value above on every non-done update.
                        int progress = (int) ((float) bytesRead * 100 / contentLength);
                        // The int value is capped at 100, so 1200 reported bytes of 1000 sends
                        // 100. A zero content length makes the float division infinite or NaN,
                        // which the int cast turns into Integer.MAX_VALUE (then capped to 100) or
                        // 0.
                        if (progress > 100) {
                            progress = 100;
                        }
                        if (subscribe != null) {
                            subscribe.call(new H5StatusBean(100002, 200004, progress));
                        }
                    }
                }

                @Override
                public void onStart() {
                    Logc.debugWithTag(logTag + "download h5 plug", "onStart");
                }

                @Override
                public void onComplete(String destinationPath) {
                    // Verification, renaming, storage and all further reports happen in
                    // handleDownloadedPlug.
                    handleDownloadedPlug(destinationPath, devVersionBean, deviceBean, subscribe);
                }

                @Override
                public void onFailed(Throwable e) {
                    // Transfer failures are reported as detail 300006.
                    Logc.error(logTag + "download h5 plug " + (e != null ? e.toString() : ""));
                    if (subscribe != null) {
                        subscribe.call(new H5StatusBean(100002, 200002,
                                        "get h5 path failed：" + (e != null ? e.toString() : ""),
                                        300006)
                        );
                    }
                }
            });
        } else {
            // Unlike the common download, an empty url is reported, as detail 300004.
            if (subscribe != null) {
                subscribe.call(new H5StatusBean(100002, 200002,
                        "get h5 path failed", 300004));
            }
        }
    }

    /**
     * Turns a finished download into an installed plugin: it verifies and unzips into the user
     * folder, renames the folder, records size, version and page path under product keys, and then
     * reports.
     */
    private void handleDownloadedPlug(String destinationPath, JsDeviceVersionBean devVersionBean, DeviceBean deviceBean, final Action1<H5StatusBean> subscribe) {
        try {
            String md5String = devVersionBean.getFileMd5();
            // A missing path or MD5 is reported as detail 300004 and changes no preference.
            if (TextUtils.isEmpty(destinationPath) || TextUtils.isEmpty(md5String)) {
                //下载失败
                if (subscribe != null) {
                    subscribe.call(new H5StatusBean(100002, 200002,
                            "get h5 path failed",
                            300004));
                }
            } else {
                String userId = service.getUserBean2() == null ? "0" : service.getUserBean2().getUserId();
                String childrenPath = userId + File.separator;
                // Uses the same unzip-and-verify step as the common package; an empty folder name
                // is reported as detail 300004.
                String deviceUnzipDir = H5FileUtils.unzipAndVerifyToDir(service.getApplicationContext(), destinationPath, childrenPath, md5String);
                String devicePathRelative = childrenPath + deviceUnzipDir;
                if (TextUtils.isEmpty(deviceUnzipDir)) {
                    //下载失败
                    if (subscribe != null) {
                        subscribe.call(new H5StatusBean(100002, 200002,
                                "get h5 path failed",
                                300004));
                    }
                } else {
                    String oldString;
                    String newString;
                    // The absolute path of the unzipped plugin folder.
                    String devLocalUrl = H5FileUtils.getH5Dir(service.getApplicationContext()) + devicePathRelative;
                    // With a product id, the folder is renamed to carry product and version. For
                    // example, ".../42/abc" for product "7", version "3" becomes
                    // ".../42/abc_productId_7_version_3", and the path returned by renameFile is
                    // used from here on.
                    if (!TextUtils.isEmpty(devVersionBean.getProductId())) {
                        if (H5Variable.DEBUG_MODE) {
                            oldString = devLocalUrl;
                            newString = devLocalUrl + "_productId_" + devVersionBean.getProductId() + "_version_" + devVersionBean.getMainVersion();
                            devLocalUrl = H5FileUtils.renameFile(oldString, newString);
                        } else {
                            oldString = devLocalUrl;
                            newString = devLocalUrl + "_productId_" + devVersionBean.getProductId() + "_version_" + devVersionBean.getMainVersion();
                            devLocalUrl = H5FileUtils.renameFile(oldString, newString);
                        }
                    }

                    // Measures the whole folder before "/page" is appended, and stores the size
                    // under "H5_PRODUCTID_SIZE" plus the product id.
                    long size = H5FileUtils.getFolderSize(service.getApplicationContext(), devLocalUrl);
                    SharePreferencesUtil.putLong(service.getApplicationContext(), "H5_PRODUCTID_SIZE" + devVersionBean.getProductId(), size);
                    devLocalUrl = devLocalUrl + "/page";
                    // Stores version and page path under the product keys that updateDevicePlug
                    // and queryDevicePlugStatus read; the page path looks like
                    // ".../abc_productId_7_version_3/page".
                    SharePreferencesUtil.putString(service.getApplicationContext(), "H5_PRODUCTID_VERSION" + devVersionBean.getProductId(), devVersionBean.getMainVersion());
                    SharePreferencesUtil.putString(service.getApplicationContext(), "H5_PRODUCTID_URL_DEV" + devVersionBean.getProductId(), devLocalUrl);

                    // Reports 200001 with the bean built from the page path, then 200003.
                    if (subscribe != null) {
                        subscribe.call(new H5StatusBean(100002, 200001, buildDownBean(devLocalUrl, deviceBean)));
                    }
                    if (subscribe != null) {
                        subscribe.call(new H5StatusBean(100002, 200003));
                    }
                }
            }
        } catch (IOException e) {
            // An IOException from unzipping, renaming or measuring is reported as detail 300005.
            Logc.error(logTag + e.getMessage());
            if (subscribe != null) {
                subscribe.call(new H5StatusBean(100002, 200002,
                        "get h5 path failed" + e.getMessage(),
                        300005));
            }
        }
        // Reached after every outcome above, including the IOException, so 200006 is the last
        // report for each download handled here.
        if (subscribe != null) {
            subscribe.call(new H5StatusBean(100002, 200006));
        }
    }


    /**
     * Builds the description of an unpacked plugin from the page data found at downPath. It
     * returns null when readPageBean yields none, and callers pass that null on inside the 200001
     * report.
     */
    private H5DownBean buildDownBean(String downPath, DeviceBean deviceBean) {
        H5DevicePageMessBean h5DevicePageMessBean = H5FileUtils.readPageBean(downPath);
        if (h5DevicePageMessBean == null) {
            return null;
        }
        H5DownBean h5DownBean = new H5DownBean();
        h5DownBean.setDevicePageMessBean(h5DevicePageMessBean);

        String uri = h5DevicePageMessBean.getH5LocalPathUrl();
        String url = Uri.fromFile(new File(uri)).toString();
        url = url + "/index.html";

        // The same url goes into the pack parameters, together with the device, and onto the down
        // bean itself.
        H5PackParamBean packParamBean = new H5PackParamBean();
        packParamBean.setDeviceBean(deviceBean);
        packParamBean.setH5OpenUrl(url);
        h5DownBean.setPackParamBean(packParamBean);
        h5DownBean.setUrl(url);
        // Logs the pack parameters as JSON for inspection of what the page will be opened with.
        Logc.info("dev.json:" + GsonUtil.getInstance().toJson(packParamBean));
        return h5DownBean;
    }
}
