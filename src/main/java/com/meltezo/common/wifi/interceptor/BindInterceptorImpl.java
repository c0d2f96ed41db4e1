/*
 * Intercepts a successful bind for one module id. It asks for the camera permission and then
 * restarts a QR scan, passing the scanned code to the CompleteCallback. The permission requester
 * and the QR scanner are looked up from ModuleApiService on each call. A denied permission, a
 * permission error and a camera error each complete with null instead of a code.
 */
package com.meltezo.common.wifi.interceptor;

import android.Manifest;
import android.app.Activity;

import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.bind.BindInterceptor;
import com.calsalio.module.api.bind.CompleteCallback;
import com.calsalio.module.api.permission.PermissionCallback;
import com.calsalio.module.api.permission.PermissionRequester;
import com.calsalio.module.api.qr.QrScanCallback;
import com.calsalio.module.api.qr.QrScanner;

public class BindInterceptorImpl implements BindInterceptor {

    private int moduleId;
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA
    };

    public BindInterceptorImpl(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public boolean onBindSucessInterceptor(int moduleId, final Activity activity, final CompleteCallback completeCallback ) {
        if (this.moduleId != moduleId) {
            return false;
        }
        PermissionRequester permissionRequester = ModuleApiService.getModule(PermissionRequester.class);
        if (permissionRequester == null) {
            return false;
        }

        final QrScanner qrScanApi = ModuleApiService.getModule(QrScanner.class);
        if (qrScanApi == null) {
            return false;
        }

        permissionRequester.requestPermissions(activity, new PermissionCallback() {
            @Override
            public void onSucess(boolean success) {
                if (success) {
                    // The scan restarts only after the camera permission is granted, and the
                    // scanned string is forwarded unchanged.
                    qrScanApi.restartScan(activity, new QrScanCallback() {
                        @Override
                        public void onQrScanResult(String qrcode) {
                            completeCallback.onComplete(qrcode);
                        }

                        @Override
                        public void onScanQRCodeOpenCameraError(Throwable throwable) {
                            completeCallback.onComplete(null);
                        }
                    });
                } else {

                    completeCallback.onComplete(null);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                completeCallback.onComplete(null);

            }
        }, permissions);

        return true;
    }

}
