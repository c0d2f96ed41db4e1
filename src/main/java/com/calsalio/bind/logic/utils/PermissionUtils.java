/*
 * Obtains location permission for BLE scanning and reports the outcome through a
 * PermissionListener. It does so either after an RxPermissions request or at once when no request
 * is needed.
 */
package com.calsalio.bind.logic.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;

/**
 * Description : 权限使用工具类
 */
public class PermissionUtils {
    /**
     * 在Android6.0及以上版本，申请蓝牙扫描所需的位置权限
     *
     * @param context
     * @param listener
     */
    public static void checkBleLocationPermission(Context context, PermissionListener listener) {
        // 有权限保护的蓝牙扫描接口，需要在6.0以上版本获取定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && BleUtil.needsLocationPermission(context)) {
            // Coarse and fine location are requested in one call, and the single Boolean result is
            // passed to handlePermissionResult.
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(isGrant -> handlePermissionResult(listener, isGrant));
        } else {
            // Below API 23, or when BleUtil reports no need, the listener is told "granted"
            // synchronously, before this method returns.
            if (listener != null) {
                listener.onGrant(true);
            }
        }
    }

    /**
     * Logs success at debug level or records a bind error, then forwards the result. With a null
     * listener, only the log happens.
     */
    static void handlePermissionResult(PermissionListener listener, Boolean isGrant) {

        if (isGrant) {
            Logc.debug("@@@@@@@@@@@@@权限:申请成功");
        } else {
            Logc.recordError(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@权限:申请失败");
        }

        if (listener != null) {
            listener.onGrant(isGrant);
        }
    }



}
