/*
 * Holds the context, target activity class and bundle key from one startBleBind call. When the
 * permission request emits its result, it passes that Boolean to
 * BleModuleManager.onBlePermissionResult, which launches the bind screen only when permission is
 * granted.
 */
package com.calsalio.bind.logic.api.bind.modules.ble;

import android.content.Context;

import rx.functions.Action1;

/**
 * 启动Ble绑定监听器
 */
final class StartBleBindAction implements Action1 {

    private final Context context;
    private final Class targetClass;
    private final String bundleKey;
    private StartBleBindAction(Context context, Class _class, String bundleKey) {
        this.context = context;
        this.targetClass = _class;
        this.bundleKey = bundleKey;
    }

    private static Action1 create(Context context, Class _class, String bundleKey) {
        return new StartBleBindAction(context, _class, bundleKey);
    }

    public static Action1 newAction(Context context, Class _class, String bundleKey) {
        return new StartBleBindAction(context, _class, bundleKey);
    }

    @Override
    public void call(Object o) {

        // The emitted object is cast to Boolean, so the request must emit a Boolean.
        BleModuleManager.onBlePermissionResult(context, targetClass, bundleKey, (Boolean) o);

    }

}
