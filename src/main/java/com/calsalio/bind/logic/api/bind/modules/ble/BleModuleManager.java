/*
 * Keeps a single shared registry of Bluetooth device types and opens the Bluetooth bind screen.
 * One instance maps device type ids to DeviceTypeIdBean entries, which BleModulesImpl checks when
 * it accepts scan results, and also holds a separate device list. Static helpers classify module
 * ids. startBleBind either launches the target activity at once or, on Android M and later, waits
 * for a permission result that StartBleBindAction passes to onBlePermissionResult.
 */
package com.calsalio.bind.logic.api.bind.modules.ble;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙绑定管理类
 */
public class BleModuleManager {

    private static BleModuleManager instance;

    /**
     * Separate from deviceMap; setDevices swaps in the caller's list, and getDevices returns that
     * same reference.
     */
    private List<DeviceTypeIdBean> devices = new ArrayList<>();
    /**
     * Keyed by device type id; adding an id that is already present replaces its bean, and
     * getDevice returns null for an id never added.
     */
    private HashMap<Integer, DeviceTypeIdBean> deviceMap = new HashMap<>();

    /**
     * Ids run from 31 to 36 in declaration order; HET_BT2541 shares 31 with BLE_OPEN_MODULE_ID.
     */
    public enum BluetoothModuleId {
        HET_BT2541(31),
        HET_BC1010(32),
        HET_BN51822(33),
        HET_BT2640(34),
        HET_BC1024(35),
        HET_BN52832(36);
        private int id;

        BluetoothModuleId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public static BleModuleManager getInstance() {
        if (instance == null) {
            synchronized (BleModuleManager.class) {
                if (instance == null) {
                    instance = new BleModuleManager();
                }
            }
        }
        return instance;
    }

    public void addMap(int id, DeviceTypeIdBean bean) {
        deviceMap.put(id, bean);
    }

    public DeviceTypeIdBean getDevice(int deviceTypeId) {
        return deviceMap.get(deviceTypeId);
    }


    public List<DeviceTypeIdBean> getDevices() {
        return devices;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it show up in getDevice.
     */
    public Map getMap() {
        return deviceMap;
    }

    public void setDevices(List<DeviceTypeIdBean> devices) {
        this.devices = devices;
    }

    public static final int BLE_OLD_MODULE_ID = 1;


    public static final int BLE_NEW_MODULE_ID = 16;

    /**
     * 蓝牙公开模型id
     */
    public static final int BLE_OPEN_MODULE_ID = 31;

    /**
     * 蓝牙WIFI复用
     */
    public static final int BLE_WIFI_MODULE_ID = 64;

    public static final int BLE2_0_MODULE_ID = 26;

    /**
     * True for ids 1, 16 and 26; for example, 16 counts as old but not as ancient.
     */
    public static boolean isOldBle(int id) {
        return id == BLE_OLD_MODULE_ID || id == BLE_NEW_MODULE_ID || id == BLE2_0_MODULE_ID;
    }


    public static boolean isAncientBle(int id) {
        return id == BLE_OLD_MODULE_ID || id == BLE2_0_MODULE_ID;
    }

    public static boolean isBleWiFi(int id) {
        return id == BLE_WIFI_MODULE_ID;
    }

    /**
     * Compares against the enum's declared position, so reordering BindMode changes which id
     * counts as Bluetooth.
     */
    public static boolean isBle(int id) {
        return id == BindMode.BLE.ordinal();
    }

    /**
     * 启动蓝牙绑定流程
     *
     * @param context
     */
    public static void startBleBind(Context context, Class _class, String bundleKey) {
        // From API 23 the location and Bluetooth admin permissions are requested at run time, and
        // the activity opens only after the result arrives; older versions launch at once with the
        // same bean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(context)
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN)
                    .subscribe(StartBleBindAction.newAction(context, _class, bundleKey));

        } else {
            // The bean always starts with module id 1, bind mode BLE and bind type 2, and is
            // stored as a Serializable extra under bundleKey.
            DeviceProductBean deviceProductBean = new DeviceProductBean();
            deviceProductBean.setModuleId(BleModuleManager.BLE_OLD_MODULE_ID);
            deviceProductBean.setBindMode(BindMode.BLE);
            deviceProductBean.setBindType(2);
            Intent intent = new Intent(context, _class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(bundleKey, deviceProductBean);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 蓝牙权限监听结果
     *
     * @param allGranted
     * @param context
     * @param _class
     */
    static void onBlePermissionResult(Context context, Class _class, String bundleKey, Boolean allGranted) {
        if (allGranted) {
            Logc.debug("@@@@@@@@@@@@@" + "蓝牙权限:" + "申请成功");
            DeviceProductBean deviceProductBean = new DeviceProductBean();
            deviceProductBean.setModuleId(BleModuleManager.BLE_OLD_MODULE_ID);
            deviceProductBean.setBindMode(BindMode.BLE);
            deviceProductBean.setBindType(2);
            Intent intent = new Intent(context, _class);

            Bundle bundle = new Bundle();
            bundle.putSerializable(bundleKey, deviceProductBean);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            // On denial nothing is launched; only an error is recorded.
            Logc.recordError(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@" + "蓝牙权限:" + "申请失败");
        }
    }


}
