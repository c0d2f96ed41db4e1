/*
 * Collects the string message names used for responses and pushed updates, covering HTTP, BLE,
 * Bluetooth adapter, network and device data, along with a few small int constants, so every
 * sender uses one spelling.
 */
package com.calsalio.h5.sdk.utils;

public class H5MethonNameUtil {

    /**
     * CONST_ONE and CONST_ONE_W both hold 1, so code comparing them by value cannot tell them
     * apart.
     */
    public static final int CONST_ONE = 1;

    public static final String HTTP_RESPONSE_SUCCESS = "httpResponseSuccess";
    public static final String HTTP_RESPONSE_ERROR = "httpResponseError";

    public static final String BLE_REAL_TIME_DATA_RESPONSE = "getBLERealTimeDataResponse";
    public static final String BLE_TIME_DATA_RESPONSE = "getBLETimeDataResponse";
    public static final String SET_BLE_TIME_DATA_RESPONSE = "setBLETimeDataResponse";
    public static final String BLE_HISTORY_DATA_RESPONSE = "getBLEHistoryDataResponse";

    public static final String SAVE_IMG_LOCAL_RESPONSE = "saveImgLocalResponse";

    public static final String BLUETOOTH_ADAPTER_STATE_CHANGE_RESPONSE = "onBluetoothAdapterStateChangeResponse";

    public static final String GET_BLUETOOTH_ADAPTER_STATE_RESPONSE = "getBluetoothAdapterStateResponse";

    public static final String SEND_BLE_STATE_TYPE = "sendBLEStateType";

    /**
     * The name under which BLE device status data is pushed.
     */
    public static final String SEND_BLE_STATUS_DATA = "sendBLEStatusData";   // 推送ble设备状态数据
    public static final String SEND_BLE_POWER = "sendBLEPower";

    public static final String SEND_APP_JS_BRIDGE_VERSION = "sendAPPJSBridegeVersion";
    public static final String SEND_APP_LANGUAGE = "sendAPPLanguage";
    public static final String UPDATA_RUN_DATA = "updataRunData";
    public static final String UPDATA_CONTROL_DATA = "updataControlData"; //控制数据更新

    public static final String UPDATA_ERROR_DATA = "updataErrorData";
    public static final String UPDATA_CONFIG_DATA = "updataConfigData"; //配置 数据

    public static final String UPDATA_ON_OFF_STATE = "updataOnOffState";


    public static final String GET_DEVICE_INFO_RESPONSE = "getDeviceInfoResponse";

    public static final String SHOW_ALERT_VIEW_RESPONSE = "showAlertViewResponse";

    public static final String GET_NETWORK_TYPE_RESPONSE = "getNetworkTypeResponse";

    public static final String ON_NETWORK_STATUS_CHANGE_RESPONSE = "onNetworkStatusChangeResponse";

    /**
     * CONST_ZERO_V and CONST_ZERO_Z both hold 0; of the int constants only CONST_TWO and
     * CONST_THREE have values of their own.
     */
    public static final int CONST_ZERO_V = 0;

    public static final int CONST_ONE_W = 1;
    public static final int CONST_TWO = 2;
    public static final int CONST_THREE = 3;


    public static final int CONST_ZERO_Z = 0;

}
