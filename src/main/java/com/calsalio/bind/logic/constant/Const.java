/*
 * Supplies the request parameter names and the server path strings used by the binding calls.
 * Every path is built from AppDelegate.getHttpVersion() when StepPath is first initialized, so a
 * version change after that point is not reflected in these strings.
 */
package com.calsalio.bind.logic.constant;

import com.calsalio.basic.AppDelegate;

public class Const {

    /**
     * Each value is the literal key string, for example DEVICETYPEID is deviceTypeId and
     * DEVICESUBTYPEID is deviceSubtypeId.
     */
    public final class StepParam {
        public static final String VERSION = "version";
        public static final String DEVICEID = "deviceId";
        public static final String MAC = "mac";
        public static final String MACS = "macs";
        public static final String MACADDRESS = "macAddress";
        public static final String BINDTYPE = "bindType";
        public static final String BARCODE = "barCode";
        public static final String DEVICECODE = "deviceCode";
        public static final String DEVICETYPEID = "deviceTypeId";
        public static final String DEVICESUBTYPEID = "deviceSubtypeId";
        public static final String PRODUCTID = "productId";
        public static final String BINDCODE = "bindCode";
        public static final String IMEI = "imei";
        public static final String PROTOCOL = "protocol";
        public static final String DEVICEBRANDID = "deviceBrandId";
        public static final String APPTYPE = "appType";
        public static final String DATAVERSION = "dataVersion";
        public static final String TIMEZONE = "timeZone";
    }




    /**
     * Each path is "/" plus the version plus a fixed suffix; with a version of v1, BIND_PATH
     * becomes /v1/device/bind. All fields except DEVICETYPE_HOT_V1_PATH are non-final, so code can
     * reassign them at runtime.
     */
    public static class StepPath {
        public static String IS_BIND_V1_PATH = "/" + AppDelegate.getHttpVersion() + "/device/isBind";
        public static String DEVICETYPE_V1_PATH = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceType";
        /**
         * The only final path, so unlike its neighbours it cannot be replaced after
         * initialization.
         */
        public static final String DEVICETYPE_HOT_V1_PATH = "/" + AppDelegate.getHttpVersion() + "/device/hotDevice";
        public static String DEVICETYPE_PATH = "/" + AppDelegate.getHttpVersion() + "/device/type/list";
        public static String DEVICESUBTYPE_PATH = "/" + AppDelegate.getHttpVersion() + "/device/product/list";
        public static String GET_BIND_CONFIG_PATH = "/" + AppDelegate.getHttpVersion() + "/device/getBindConfig";
        public static String BIND_PATH = "/" + AppDelegate.getHttpVersion() + "/device/bind";
        public static String GET_BIND_STATE_PATH = "/" + AppDelegate.getHttpVersion() + "/device/getBindState";
        public static String GET_BIND_HTML5_PATH = "/" + AppDelegate.getHttpVersion() + "/device/getParamValue";
        public static String GET_BIND_PRODUCT_CODE_PATH = "/" + AppDelegate.getHttpVersion() + "/device/getProductByIdOrCode";
        public static String GET_GETPRODUCTIDBYMAC_PATH = "/" + AppDelegate.getHttpVersion() + "/device/getProductIdByMac";
        public static String SET_BLE_VERSION_PATH = "/" + AppDelegate.getHttpVersion() + "/device/setBleVersion";
        public static String USER_INFO = "/" + AppDelegate.getHttpVersion() + "/user/get";
        public static String GET_AUTHDEVICE_PATH = "/" + AppDelegate.getHttpVersion() + "/device/authDevice";

    }

}
