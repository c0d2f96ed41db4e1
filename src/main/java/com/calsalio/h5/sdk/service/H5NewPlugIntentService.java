/*
 * Runs on the IntentService worker thread, one intent at a time. The work and the broadcasts come
 * from the statically imported H5PlugServiceSupport helpers. A start report always goes out first,
 * followed either by a failure or by the reports from downloadAndInstall's callbacks.
 */
package com.calsalio.h5.sdk.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.biz.H5BasePlugManager;
import com.calsalio.log.Logc;

import static com.calsalio.h5.sdk.service.H5PlugServiceSupport.*;

/**
 * Fetches and installs the newer control-page package the user accepted (started by
 * H5BasePlugManager.startNewPlugDownload with the JsDeviceVersionBean under
 * "H5_DEVICE_PLUG_BEAN") and reports on H5BasePlugManager's newPlugAction: 1000 start, 1002
 * progress, 1003 the new page folder, 1006 done, or 1005 failure (errId, errMsg).
 */
public class H5NewPlugIntentService extends IntentService {

    public H5NewPlugIntentService() {
        super("H5NewPlugIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The action is read once per intent, so every report of one run goes to the same action
        // even if newPlugAction changes during the download.
        final String action = H5BasePlugManager.getInstance().newPlugAction;
        JsDeviceVersionBean version = intent == null ? null
                : (JsDeviceVersionBean) intent.getSerializableExtra("H5_DEVICE_PLUG_BEAN");
        // Start is sent even when the bean is missing, so a listener always sees a start before
        // the failure.
        send(this, action, status(STATUS_START));
        if (version == null) {
            send(this, action, failure(ERR_NO_PACKAGE, "no package to download"));
            return;
        }
        downloadAndInstall(this, version, new InstallCallback() {
            @Override
            public void onProgress(int percent) {
                send(H5NewPlugIntentService.this, action, progress(percent));
            }

            @Override
            public void onInstalled(String pagePath) {
                // The path goes out before finish, so a listener already has the page folder when
                // it sees done.
                send(H5NewPlugIntentService.this, action, path(pagePath));
                send(H5NewPlugIntentService.this, action, status(STATUS_FINISH));
            }

            @Override
            public void onFailed(int errId, String errMsg) {
                Logc.error(TAG, errMsg);
                send(H5NewPlugIntentService.this, action, failure(errId, errMsg));
            }
        });
    }
}
