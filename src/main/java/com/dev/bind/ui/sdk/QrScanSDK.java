/*
 * Starts QR scanning by opening QrCodeScanActivity, first asking for the camera permission through
 * RxPermissions on API 23 and above. start decides whether a permission request is needed, and
 * startScan adapts the caller's bind-SDK listeners to the activity's own listener types.
 */
package com.dev.bind.ui.sdk;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.dev.bind.ui.activity.QrCodeScanActivity;
import com.dev.bind.ui.activity.qr.QrScanErrorListener;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.sdk.qrcode.callback.OnQrScanListener;
import com.calsalio.bind.sdk.qrcode.callback.QrErrorListener;
import com.calsalio.bind.sdk.qrcode.callback.QrScanStarter;
import com.calsalio.module.util.Logc;

import rx.functions.Action1;

public class QrScanSDK implements QrScanStarter {
    /**
     * Wraps both caller listeners so that a null listener is simply skipped; cameraId, isFinish
     * and isZxing pass through unchanged.
     */
    private void startScan(Context context, final OnQrScanListener listen, final QrErrorListener errorListener, int cameraId, boolean isFinish, boolean isZxing) {
        QrCodeScanActivity.startScanZxingOption(context, new com.dev.bind.ui.activity.qr.OnQrScanListener() {
            @Override
            public boolean onQrResult(String result) {
                if (listen != null) {
                    listen.onQrResult(result);
                }
                // Returns true whether or not a listener was set.
                return true;
            }
        }, new QrScanErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                if (errorListener != null) {
                    errorListener.onError(throwable);
                }
            }
        }, cameraId, isFinish, isZxing);
    }

    @Override
    public void start(final Context context, final OnQrScanListener listen, final QrErrorListener errorListener, final int criderId, final boolean wFinish, final boolean isZxing) {
        // Runtime permission requests exist from API 23; below that the camera permission is
        // granted at install, so scanning starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean grant) {
                    if (grant) {
                        Logc.debug("@@@@@@@@@@@@@相机权限:" + "申请成功");
                        startScan(context, listen, errorListener, criderId, wFinish, isZxing);
                    } else {
                        // On denial only an error is logged; neither listener is called and no
                        // scan screen opens.
                        Logc.error("@@@@@@@@@@@@@相机权限:" + "申请失败");
                    }
                }
            });
        } else {
            startScan(context, listen, errorListener, criderId, wFinish, isZxing);
        }
    }
}
