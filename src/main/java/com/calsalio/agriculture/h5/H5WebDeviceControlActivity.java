/*
 * Hosts a device's web control page and links it to a WebDeviceControlDelegate. Commands from the
 * page arrive in send and go to the delegate, while run, config, warning and online-state updates
 * from the delegate flow through deviceUpdateListener into h5BridgeManager. The delegate is
 * created once, on the first initControlData call, and then follows the activity's resume, pause
 * and destroy callbacks; before that, those callbacks and send skip it. The right toolbar button
 * opens a device detail screen.
 */
package com.calsalio.agriculture.h5;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;

public class H5WebDeviceControlActivity extends H5CommonBaseControlActivity {

    /**
     * Guards creation so repeated initControlData calls reuse one delegate instead of building and
     * resuming a second.
     */
    private boolean initialized = false;
    private WebDeviceControlDelegate webDeviceControlDelegate;
    private final String tag = HetH5SdkBaseManager.logTagPrefix + H5WebDeviceControlActivity.class.getSimpleName();

    public static void startH5WebDeviceControlActivity(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, H5WebDeviceControlActivity.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initControlData() {

        // Only the first call creates the delegate; later calls return without doing anything.
        if (!initialized) {
            initialized = true;

            webDeviceControlDelegate = new WebDeviceControlDelegate();
            // The delegate is created with deviceBean and gets the listener before it resumes, so
            // the listener is attached by the time it is running.
            webDeviceControlDelegate.onCreate(deviceBean);
            webDeviceControlDelegate.setViewUpdater(deviceUpdateListener);
            // Resumed here directly because onResume below skips the delegate while it is null, so
            // a resume that happened before this point would never reach it.
            webDeviceControlDelegate.onResume();
        }

    }

    @Override
    public void initData() {
        // Set before super.initData() so the setting is already in place when the inherited
        // initialization runs.
        mWebView.getSettings().setAllowFileAccess(true);

        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webDeviceControlDelegate != null) {
            webDeviceControlDelegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webDeviceControlDelegate != null) {
            webDeviceControlDelegate.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The activity is torn down first, then the delegate is released; the reference is kept,
        // but no later callback here uses it.
        super.onDestroy();
        if (webDeviceControlDelegate != null) {
            webDeviceControlDelegate.onDestroy();
        }
    }

    @Override
    public void onRightClick() {
        // A target set in the inherited clazzRightClick takes precedence and also receives
        // is_web_device set to true, which the fallback screen does not get.
        if (clazzRightClick != null) {
            Intent intent = new Intent(this, clazzRightClick);
            intent.putExtra("DeviceBean", deviceBean);
            intent.putExtra("is_web_device", true);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing activity is only logged, so the click then does nothing.
                Logc.logException(tag, e);
            }
        } else {
            try {
                // Without a configured target, the detail screen is looked up by name at run time,
                // so this code compiles without that class; if it is absent the error is logged
                // and nothing opens.
                Class<?> clazz = Class.forName("com.calsalio.device.ui.DeviceDetailActivity");
                Intent intent = new Intent(this, clazz);
                intent.putExtra("DeviceBean", deviceBean);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                Logc.logException(tag, e);
            }
        }
    }

    @Override
    protected void send(final String data, final IMethodCallBack callback) {
        Logc.logTagged(tag, data);

        // Empty data, or a delegate not yet created, returns without calling callback, so the page
        // gets neither success nor failure in those cases.
        if (!TextUtils.isEmpty(data)) {
            if (null != webDeviceControlDelegate) {
                webDeviceControlDelegate.sendData(data, new ICtrlCallback() {
                    @Override
                    public void onFailed(Throwable throwable) {
                        // Both failure kinds reach the page the same way, as (-1, -1); success is
                        // reported as (0, 0).
                        callback.onFailed(-1, -1);
                    }

                    @Override
                    public void onProtocolError(Throwable throwable) {
                        callback.onFailed(-1, -1);
                    }

                    @Override
                    public void onSucess() {
                        callback.onSucess(0, 0);
                    }
                });
            }
        }
    }

    /**
     * Receives updates pushed by the delegate and forwards each non-empty payload to the page
     * through h5BridgeManager.
     */
    OnUpdateInView deviceUpdateListener = new OnUpdateInView() {
        @Override
        protected void onUpdateRun(String json) {
            Logc.logTagged(tag, json);
            if (!TextUtils.isEmpty(json)) {
                h5BridgeManager.updateRunData(json);
            }
        }

        @Override
        protected void onUpdateConfig(String json) {
            Logc.logTagged(tag, json);
            // A payload of the literal text "null" is dropped along with empty ones, so the page
            // keeps its previous config.
            if (json.equals("null") || TextUtils.isEmpty(json)) {
                return;
            }
            if (h5BridgeManager != null) {
                h5BridgeManager.updateConfigData(json);
            }
        }

        @Override
        protected void onUpdateWarm(String json) {
            Logc.logTagged(tag, json);
            if (!TextUtils.isEmpty(json)){
                if (h5BridgeManager!=null){
                    h5BridgeManager.updateErrorData(json);
                }
            }
        }

        @Override
        protected void onDeviceOnline() {
            Logc.logTagged(tag, "device online");
            if (h5BridgeManager != null) {
                // Device state goes to the page as 1 for online and 0 for offline.
                h5BridgeManager.updateDeviceState(1);
            }
        }

        @Override
        protected void onDeviceOffline() {
            Logc.logTagged(tag, "device offline");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(0);
            }
        }

        @Override
        protected void onDeviceError(String json) {
        }

    };

}
