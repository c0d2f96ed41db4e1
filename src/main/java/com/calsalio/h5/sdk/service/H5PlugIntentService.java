package com.calsalio.h5.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.bean.H5PlugIntentBean;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.biz.H5BasePlugManager;
import com.calsalio.h5.sdk.down.api.H5HttpApi;
import com.calsalio.log.Logc;

import rx.functions.Action1;

import static com.calsalio.h5.sdk.service.H5PlugServiceSupport.*;

/**
 * Checks a device's H5 control page (started by H5BasePlugManager.startPlugCheck with an
 * H5PlugIntentBean under "H5_PLUG_INTENT_BEAN") and reports on H5BasePlugManager's plugAction:
 * 1000 start; 1003 the installed page folder (sent at once when one is cached); 1004 a newer
 * optional package (the screen asks the user, then H5NewPlugIntentService fetches it); 1002
 * progress and 1003 again when there is no usable page or the server forces the update (status
 * "2"); 1005 failure (errId, errMsg) when no page can be shown; 1006 done.
 */
public class H5PlugIntentService extends IntentService {
    /** Server codes meaning "nothing newer than curVersion". */
    private static final int CODE_NO_UPDATE = 100022707;
    private static final int CODE_NO_VERSION = 100022700;
    /** JsDeviceVersionBean.status of a package that must be installed without asking. */
    private static final String STATUS_FORCED = "2";

    public H5PlugIntentService() {
        super("H5PlugIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        final String action = H5BasePlugManager.getInstance().plugAction;
        H5PlugIntentBean plugBean = intent == null ? null
                : (H5PlugIntentBean) intent.getSerializableExtra("H5_PLUG_INTENT_BEAN");
        send(this, action, status(STATUS_START));
        if (plugBean == null || plugBean.getDeviceBean() == null) {
            send(this, action, failure(ERR_REQUEST, "no device to load a page for"));
            return;
        }
        final DeviceBean device = plugBean.getDeviceBean();
        final String productId = String.valueOf(device.getProductId());
        final String cachedPage = installedPage(this, productId);
        if (cachedPage != null) {
            send(this, action, path(cachedPage));
        }
        String localVersion = installedVersion(this, productId);
        if (TextUtils.isEmpty(localVersion) || cachedPage == null) {
            localVersion = "0";
        }
        final String curVersion = localVersion;
        H5HttpApi.getDeviceVersion(productId, String.valueOf(device.getDeviceId()), curVersion)
                .subscribe(new Action1<ApiResult<JsDeviceVersionBean>>() {
                    @Override
                    public void call(ApiResult<JsDeviceVersionBean> result) {
                        onVersion(action, result, cachedPage, curVersion);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.error(TAG, "device page version: " + throwable);
                        int code = throwable instanceof ApiException ? ((ApiException) throwable).getCode() : 0;
                        if (cachedPage != null) {
                            send(H5PlugIntentService.this, action, status(STATUS_FINISH));
                        } else if (code == CODE_NO_UPDATE || code == CODE_NO_VERSION) {
                            send(H5PlugIntentService.this, action, failure(ERR_SERVER, "no page for this product," + code));
                        } else {
                            send(H5PlugIntentService.this, action, failure(ERR_REQUEST,
                                    "get h5 path failed " + (throwable.getMessage() != null ? throwable.getMessage() : "")));
                        }
                    }
                });
    }

    private void onVersion(final String action, ApiResult<JsDeviceVersionBean> result, String cachedPage, String curVersion) {
        if (result == null || result.getCode() != 0 || result.getData() == null) {
            int code = result == null ? 0 : result.getCode();
            if (cachedPage != null) {
                // Up to date (or the check failed): the cached page stays.
                send(this, action, status(STATUS_FINISH));
            } else {
                send(this, action, failure(ERR_SERVER, (result == null ? "no answer" : result.getMsg()) + "," + code));
            }
            return;
        }
        JsDeviceVersionBean version = result.getData();
        if (cachedPage != null && !TextUtils.isEmpty(version.getMainVersion())
                && version.getMainVersion().equalsIgnoreCase(curVersion)) {
            send(this, action, status(STATUS_FINISH));
            return;
        }
        if (cachedPage != null && !STATUS_FORCED.equals(version.getStatus())) {
            H5GetPlugBean newVersion = status(STATUS_NEW_VERSION);
            newVersion.setJsDeviceVersionBean(version);
            send(this, action, newVersion);
            send(this, action, status(STATUS_FINISH));
            return;
        }
        downloadAndInstall(this, version, new InstallCallback() {
            @Override
            public void onProgress(int percent) {
                send(H5PlugIntentService.this, action, progress(percent));
            }

            @Override
            public void onInstalled(String pagePath) {
                send(H5PlugIntentService.this, action, path(pagePath));
                send(H5PlugIntentService.this, action, status(STATUS_FINISH));
            }

            @Override
            public void onFailed(int errId, String errMsg) {
                Logc.error(TAG, errMsg);
                send(H5PlugIntentService.this, action, failure(errId, errMsg));
            }
        });
    }
}
