/*
 * Holds three optional callbacks and forwards bind failures, scan failures and scan results to
 * them.
 */
package com.calsalio.bind.logic.sdk;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;

import rx.functions.Action1;

public class TestApi {

    /**
     * Each callback may be null; the matching trigger method then drops its input silently.
     */
    Action1<Object> onBindFailedAction;
    Action1<Object> onScanFailedAction;
    Action1<DeviceProductBean[]> onScanResult;

    public void bindFailed(Object message) {
        if (onBindFailedAction != null) {
            onBindFailedAction.call(message);
        }
    }

    public void scanFailed(Object message) {
        if (onScanFailedAction != null) {
            onScanFailedAction.call(message);
        }
    }

    /**
     * The varargs are passed on as one array, empty when no beans are given.
     */
    public void scanResult(DeviceProductBean... productBeanArr) {
        if (onScanResult != null) {
            onScanResult.call(productBeanArr);
        }
    }

    /**
     * Replaces any earlier callback; passing null turns forwarding off.
     */
    public void setOnBindFailedAction(Action1<Object> onBindFailedAction) {
        this.onBindFailedAction = onBindFailedAction;
    }

    public void setOnScanFailedAction(Action1<Object> onScanFailedAction) {
        this.onScanFailedAction = onScanFailedAction;
    }

    public void setOnScanResult(Action1<DeviceProductBean[]> onScanResult) {
        this.onScanResult = onScanResult;
    }
}
