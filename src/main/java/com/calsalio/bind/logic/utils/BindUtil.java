/*
 * Decides whether a module type uses BLE and, if so, whether Bluetooth is usable now, starting the
 * enable flow when it is off.
 */
package com.calsalio.bind.logic.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bluetoothbase.utils.BleUtil;

/**
 * Description : 和绑定相关的工具类。
 */
public class BindUtil {
    /**
     * Request code passed to startActivityForResult, so the calling activity's onActivityResult
     * can match the answer.
     */
    public static final int OPEN_BLE = 190;

    /**
     * Returns true only for a BLE module with Bluetooth on. With Bluetooth off it starts enabling
     * and returns false, and without BLE hardware it throws.
     */
    public static boolean isBle(Activity activity, int moduleType) throws Exception {
        if (BleModuleManager.isBle(moduleType)) {
            if (!BleUtil.isBleSupported(AppDelegate.getAppContext())) {//判断是否支BLE
                throw new Exception("本机没有找到蓝牙硬件或驱动");
            }

            if (BleUtil.isBleEnabled(AppDelegate.getAppContext())) {
                return true;
            } else {
                openBel(activity);
                return false;
            }
        }

        return false;
    }

    private static void openBel(Activity activity) {
        // One device model, matched by name ignoring case, has Bluetooth switched on directly with
        // no prompt. Every other model gets the system enable dialog.
        if( SystemInfoUtils.getModelName().equalsIgnoreCase("ZTE B2015")){//控制ZTE手机的蓝牙功能
             BluetoothAdapter.getDefaultAdapter().enable();
        }else{
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, OPEN_BLE);
        }
    }
}
