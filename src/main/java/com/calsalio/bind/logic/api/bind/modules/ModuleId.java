package com.calsalio.bind.logic.api.bind.modules;

/**
 * Description: 模块ID
 */
public class ModuleId {
    /**
     * HF模块V7 LPB100 ID
     */
    public static final int HF_V7_LPB100_WIFI_MODULE_ID = 0x0000000B;
    /**
     * HF模块V7 LPB200 ID
     */
    public static final int HF_V7_LPB200_WIFI_MODULE_ID = 0x00000018;
    /**
     * HF模块V7 LPB120 ID
     */
    public static final int HF_V7_LPB120_WIFI_MODULE_ID = 0x0000001D;
    /**
     * HF模块V3 LPB100 ID
     */
    public static final int HF_V3_LPB100_WIFI_MODULE_ID = 0x00000003;
    public static final int HF_V3_LPB200_WIFI_MODULE_ID = 0x00000019;

    /**
     * This device type and subtype pair is kept next to the module ids but is not one of them.
     */
    public static final int ROKID_DEVICETYPE = 0x50;
    public static final int ROKID_DEVICETYPE_SUB = 0x5;
    /**
     * HET 热点模块 ID
     */
    public static final int HOT_AP_DEV_ID = 0x00000009;

    /**
     * 蓝牙绑定模块ID
     */
    public static final int BLE_WIFI_MODULE_ID = 0x00000040;

    /**
     * HET AP绑定模块ID
     */
    public static final int HET_AP_MODULEID = 0x00000046;

    /**
     * HET smartlink绑定模块ID
     */
    public static final int HET_SMARTLINK_MODULEID = 0x0000000A;

}
