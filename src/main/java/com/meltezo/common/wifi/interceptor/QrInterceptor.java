/*
 * QR scan module for a given module id that accepts a scanned link by its length alone. A string
 * of 16 or 23 characters gives 2, while null or any other length gives -1. onQrResult always
 * returns -1.
 */
package com.meltezo.common.wifi.interceptor;

import android.Manifest;
import android.app.Activity;

import com.calsalio.module.api.qr.QrScanCallback;
import com.calsalio.module.api.qr.QrScanModule;

public class QrInterceptor implements QrScanModule {

    private int moduleId;
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA
    };

    public QrInterceptor(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    @Override
    public int onInterceptor(String qrLink) {
        int code = -1;
        if (qrLink==null){
            return code;
        }
        // The content is not checked, so any 16- or 23-character text is accepted.
        if (qrLink!=null&&(qrLink.length()==16||qrLink.length()==23)){
            return 2;
        }
        return code;
    }

    @Override
    public int onQrResult(Activity activity, QrScanCallback qrCallback) {
        return -1;
    }

}
