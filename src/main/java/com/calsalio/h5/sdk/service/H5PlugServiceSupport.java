package com.calsalio.h5.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.bean.H5UserBean;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.manager.LoginStateManager;
import com.calsalio.h5.sdk.utils.H5FileCompareUtil;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.IOException;

/**
 * What the two plug-in services share: the status broadcasts H5BasePlugManager listens to, and
 * fetching and installing a device control-page package the way H5PlugUpdater does (unzip after
 * the MD5 check into the user's H5 folder, folder renamed per product and version, page URL and
 * version kept in preferences under H5_PRODUCTID_*).
 */
final class H5PlugServiceSupport {
    static final String TAG = HetH5SdkBaseManager.logTagPrefix + "H5PlugService";
    /** Extra holding the H5GetPlugBean of each broadcast. */
    static final String EXTRA_STATUS = "H5_PLUG_SERVICE_MSG_STATUES_DATA";

    static final int STATUS_START = 1000;
    static final int STATUS_PROGRESS = 1002;
    static final int STATUS_PATH = 1003;
    static final int STATUS_NEW_VERSION = 1004;
    static final int STATUS_FAILED = 1005;
    static final int STATUS_FINISH = 1006;

    /** Error ids sent with STATUS_FAILED. */
    static final int ERR_SERVER = 300001;
    static final int ERR_REQUEST = 300002;
    static final int ERR_NO_PACKAGE = 300004;
    static final int ERR_UNZIP = 300005;
    static final int ERR_DOWNLOAD = 300006;

    private H5PlugServiceSupport() {
    }

    interface InstallCallback {
        void onProgress(int percent);

        /** @param pagePath the package's page folder (holding index.html) */
        void onInstalled(String pagePath);

        void onFailed(int errId, String errMsg);
    }

    static void send(Context context, String action, H5GetPlugBean bean) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_STATUS, bean);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    static H5GetPlugBean status(int status) {
        H5GetPlugBean bean = new H5GetPlugBean();
        bean.setStatus(status);
        return bean;
    }

    static H5GetPlugBean failure(int errId, String errMsg) {
        H5GetPlugBean bean = status(STATUS_FAILED);
        bean.setErrId(errId);
        bean.setErrMsg(errMsg);
        return bean;
    }

    static H5GetPlugBean path(String path) {
        H5GetPlugBean bean = status(STATUS_PATH);
        bean.setH5PlugPath(path);
        return bean;
    }

    static H5GetPlugBean progress(int percent) {
        H5GetPlugBean bean = status(STATUS_PROGRESS);
        bean.setProgess(percent);
        return bean;
    }

    static String userDir() {
        H5UserBean user = LoginStateManager.getInstance().getUserBean();
        String userId = user == null || TextUtils.isEmpty(user.getUserId()) ? "0" : user.getUserId();
        return userId + File.separator;
    }

    /** The installed page folder of a product, or null when none is installed or it was removed. */
    static String installedPage(Context context, String productId) {
        if (!H5FileCompareUtil.isProductCacheValid(context, productId)) {
            return null;
        }
        String url = SharePreferencesUtil.getString(context, "H5_PRODUCTID_URL_DEV" + productId);
        return TextUtils.isEmpty(url) ? null : url;
    }

    static String installedVersion(Context context, String productId) {
        return SharePreferencesUtil.getString(context, "H5_PRODUCTID_VERSION" + productId);
    }

    /** Downloads the package the version bean points at and installs it. */
    static void downloadAndInstall(final Context context, final JsDeviceVersionBean version, final InstallCallback cb) {
        final String url = version.getUrl();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(version.getFileMd5())) {
            cb.onFailed(ERR_NO_PACKAGE, "get h5 path failed: no package url or md5");
            return;
        }
        String cachePath = context.getCacheDir().toString();
        Logc.info(TAG, "download h5 package " + url);
        Api.getInstance().download(url, cachePath, new DownloadProgressListener() {
            @Override
            public void onStart() {
                cb.onProgress(0);
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                if (!done && bytesRead >= 0 && contentLength > 0 && bytesRead <= contentLength) {
                    cb.onProgress((int) (bytesRead * 100 / contentLength));
                }
            }

            @Override
            public void onComplete(String path) {
                install(context, path, version, cb);
            }

            @Override
            public void onFailed(Throwable e) {
                cb.onFailed(ERR_DOWNLOAD, "get h5 path failed: " + (e != null ? e.toString() : ""));
            }
        });
    }

    private static void install(Context context, String zipPath, JsDeviceVersionBean version, InstallCallback cb) {
        if (TextUtils.isEmpty(zipPath)) {
            cb.onFailed(ERR_NO_PACKAGE, "get h5 path failed");
            return;
        }
        String childPath = userDir();
        String topDir;
        try {
            topDir = H5FileUtils.unzipAndVerifyToDir(context, zipPath, childPath, version.getFileMd5());
        } catch (IOException e) {
            cb.onFailed(ERR_UNZIP, "get h5 path failed: " + e.getMessage());
            return;
        } finally {
            new File(zipPath).delete();
        }
        if (TextUtils.isEmpty(topDir)) {
            cb.onFailed(ERR_UNZIP, "get h5 path failed: md5 mismatch or empty package");
            return;
        }
        String productId = version.getProductId();
        String dir = H5FileUtils.getH5Dir(context) + childPath + topDir;
        if (!TextUtils.isEmpty(productId)) {
            String target = dir + "_productId_" + productId + "_version_" + version.getMainVersion();
            H5FileUtils.deleteRecursive(new File(target));
            dir = H5FileUtils.renameFile(dir, target);
        }
        String page = dir + H5FileUtils.PAGE_DIR;
        if (!new File(page, "index.html").isFile()) {
            cb.onFailed(ERR_UNZIP, "get h5 path failed: package has no page/index.html");
            return;
        }
        if (!TextUtils.isEmpty(productId)) {
            SharePreferencesUtil.putLong(context, "H5_PRODUCTID_SIZE" + productId, H5FileUtils.getFolderSize(context, dir));
            SharePreferencesUtil.putString(context, "H5_PRODUCTID_VERSION" + productId, version.getMainVersion());
            SharePreferencesUtil.putString(context, "H5_PRODUCTID_URL_DEV" + productId, page);
        }
        cb.onInstalled(page);
    }
}
