/*
 * Rx callback that casts each emitted value to ApiResult and passes it to
 * QrScanActivity.handleBindResult; a value of any other type throws ClassCastException.
 */
package com.calsalio.bind.ui.ui;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class QrScanResultAction implements Action1 {
    private final QrScanActivity activity;

    private QrScanResultAction(QrScanActivity qrScanActivity) {
        this.activity = qrScanActivity;
    }

    public static Action1 create(QrScanActivity qrScanActivity) {
        return new QrScanResultAction(qrScanActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.handleBindResult((ApiResult) obj);
    }
}
