/*
 * Hosts an H5 control page for an NB device. initControlData builds an NbControlDelegate for
 * deviceBean, and the delegate's OnUpdateInView callbacks push online state, config, run and
 * warning data into h5BridgeManager for the page. Commands flow the other way through send: it
 * fetches a token for the product, attaches it to the page's data, hands the result to the
 * delegate and maps the delegate's outcome onto the page's IMethodCallBack. The delegate lives
 * from initControlData until onDestroy, and each new initControlData destroys the previous
 * delegate first.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.device.logic.control.NbControlDelegate;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.yunmi.YunmiToken;
import com.calsalio.h5.sdk.yunmi.YunmiTokenCallback;
import com.calsalio.log.Logc;

/**
 * Description: (NB设备控制)
 */
public class H5ComNbControlActivity extends H5CommonBaseControlActivity {
    private final String              logTag   = HetH5SdkBaseManager.logTagPrefix + H5ComNbControlActivity.class.getSimpleName();
    /**
     * Created anew by each initControlData call; while it is still null, send returns without
     * replying to the page.
     */
    private       NbControlDelegate   nbDelegate;


    /**
     * 跳转界面
     *
     * @param context
     */
    public static void openNbControl(Context context, H5PackParamBean h5PackParamBean) {
        // The packed parameters travel under the extra key exactly as written, and
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context,
        // start the screen.
        Intent intent = new Intent(context, H5ComNbControlActivity.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initControlData() {
        // Tears down any delegate left from an earlier call so that two delegates never report
        // into the same bridge.
        if (nbDelegate != null) {
            nbDelegate.onDestroy();
        }
        nbDelegate = new NbControlDelegate();
        nbDelegate.onCreate(deviceBean);
        nbDelegate.setOnUpdateInView(updateListener);
        // The delegate is resumed at once because this class does not forward onPause or onResume
        // to it.
        nbDelegate.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nbDelegate != null) {
            nbDelegate.onDestroy();
        }
    }


    /**
     * Relays delegate events to the H5 page through h5BridgeManager; device state uses 1 for
     * online and 0 for offline.
     */
    OnUpdateInView updateListener = new OnUpdateInView() {


        @Override
        protected void onDeviceOffline() {
            Logc.debug(logTag, "device offline");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(0);
            }
        }


        @Override
        protected void onDeviceOnline() {
            Logc.debug(logTag, "device online");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(1);
            }
        }

        @Override
        protected void onUpdateConfig(String s) {
            Logc.debug(logTag, s);
            // Drops empty payloads and the literal text "null", so neither reaches the page as
            // config.
            if (s.equals(("null")) || TextUtils.isEmpty(s)) {

            } else {

                if (h5BridgeManager != null) {
                    h5BridgeManager.updateConfigData(s);
                }
            }

        }


        @Override
        protected void onUpdateRun(String s) {
            Logc.debug(logTag, s);
            if (TextUtils.isEmpty(s)) {

            } else {

                h5BridgeManager.updateRunData(s);
            }

        }

        @Override
        protected void onUpdateWarm(String s) {
            Logc.debug(logTag, s);
            // Device warnings reach the page through the error-data channel.
            if (TextUtils.isEmpty(s)) {

            } else {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateErrorData(s);
                }
            }

        }


        // Device errors are not forwarded to the page here.
        @Override
        protected void onDeviceError(String e) {

        }
    };


    @Override
    public void onRightClick() {
        // A configured right-click target takes priority; otherwise the device detail screen is
        // looked up by class name, so no compile-time reference to that class is needed.
        if (clazzRightClick != null) {
            Intent intent = new Intent(this, clazzRightClick);
            intent.putExtra("DeviceBean", deviceBean);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logc.exception(logTag, e);
            }
        } else {
            try {
                // If the class cannot be loaded, the ClassNotFoundException is logged and no
                // screen opens.
                Intent intent = new Intent(this, Class.forName("com.calsalio.device.ui.DeviceDetailActivity"));
                intent.putExtra("DeviceBean", deviceBean);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                Logc.exception(logTag, e);
            }
        }
    }


    @Override
    protected void send(final String data, final IMethodCallBack callback) {
        Logc.debug(logTag, data);
        // Empty data is reported as a failure; a missing delegate returns without calling the
        // callback, so the page gets no reply.
        if (TextUtils.isEmpty(data)) {
            callback.onFailed(-1, -1);
            return;
        }
        if (nbDelegate == null) {
            return;
        }
        // Product id 0 is used when deviceBean is null. The command goes out only after the token
        // arrives, so the page's callback fires asynchronously.
        YunmiToken.requestToken(this, deviceBean == null ? 0 : deviceBean.getProductId(), new YunmiTokenCallback() {

            @Override
            public void onToken(String token) {
                // The token is attached to the page's data before the delegate sees it.
                String sendData = YunmiToken.withAccessToken(data, token);
                nbDelegate.send(sendData, new ICtrlCallback() {
                    @Override
                    public void onFailed(Throwable e) {
                        // Both failure kinds reach the page as (-1, -1), and success arrives as
                        // (0, 0).
                        callback.onFailed(-1, -1);
                    }

                    @Override
                    public void onProtocolError(Throwable e) {
                        callback.onFailed(-1, -1);
                    }

                    @Override
                    public void onSucess() {
                        callback.onSucess(0, 0);
                    }
                });
            }

        });
    }
}
