/*
 * String constants for JSON keys and device messages. The Key values equal the BaseModule field
 * names, so parsed and serialized JSON use the same key set.
 */
package com.meltezo.ble.base.constant;

/**
 * 蓝牙命令常量
 */
public interface BleNsdConstant {

    interface Key {
        //控制设备
        public static final String BASE_ON_OFF = "Base_Null_OnOff_Null";
        public static final String BASE_ON_OFF_CONNECT = "Base_Null_OnOff_Connect";
        public static final String BASE_STATUS_CONNECT = "Base_Null_Status_Connect";


        public static final String SET_STATE = "setState";//设置之后的实时状态



    }

    interface Device {
        //控制设备
        String BLE_SCAN_LIST_NULL = "BLE_SCAN_LIST_NULL";
        String BLE_STOP_SCAN = "BLE_STOP_SCAN";

    }
}
