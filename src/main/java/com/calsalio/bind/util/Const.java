/*
 * Holds the server endpoint paths and the request parameter key names used by the bind module.
 * Each Path entry is built once, when the Path class is first loaded, by putting the value
 * AppDelegate.getHttpVersion() returns at that moment in front of an endpoint segment. Because of
 * this, a later change to that version is not reflected in these strings.
 */
package com.calsalio.bind.util;

import com.calsalio.basic.AppDelegate;

public class Const {



    /**
     * hotDevicePath is the only final field here; the rest are non-final statics, so other code
     * can reassign them at runtime.
     */
    public static class Path {
        /**
         * If getHttpVersion returned x, this would be /x/device/getDeviceTypeAndHot; every
         * versioned entry follows the same pattern.
         */
        public static String deviceTypeAndHotPath = "/" + AppDelegate.getHttpVersion() + "" + "/device/getDeviceTypeAndHot";

        public static String deviceTypePath = "/" + AppDelegate.getHttpVersion() + "" + "/device/getDeviceType";
        public static String isBindPath = "/" + AppDelegate.getHttpVersion() + "" + "/device/isBind";

        /**
         * Holds the same string as deviceTypePath, but as a separate field, so reassigning one
         * does not change the other.
         */
        public static String deviceTypeAltPath = "/" + AppDelegate.getHttpVersion() + "" + "/device/getDeviceType";
        public static final String hotDevicePath = "/" + AppDelegate.getHttpVersion() + "" + "/device/hotDevice";

        public static String productListPath = "/" + AppDelegate.getHttpVersion() + "" + "/device/product/list";
        public static String bindConfigPath = "/" + AppDelegate.getHttpVersion() + "" + "/device/getBindConfig";
        public static String bindPath = "/" + AppDelegate.getHttpVersion() + "" + "/device/bind";
        /**
         * Unlike the other paths, this one is a fixed literal and does not include the value from
         * getHttpVersion.
         */
        public static String bindPathV5 = "/v5x/app/api/device/bind";
        public static String bindStatePath = "/" + AppDelegate.getHttpVersion() + "" + "/device/getBindState";
        public static String paramValuePath = "/" + AppDelegate.getHttpVersion() + "" + "/device/getParamValue";
        public static String productByIdOrCodePath = "/" + AppDelegate.getHttpVersion() + "" + "/device/getProductByIdOrCode";

        public static String productIdByMacPath = "/" + AppDelegate.getHttpVersion() + "" + "/device/getProductIdByMac";
        public static String setBleVersionPath = "/" + AppDelegate.getHttpVersion() + "" + "/device/setBleVersion";

        public static String userGetPath = "/" + AppDelegate.getHttpVersion() + "" + "/user/get";
        public static String authDevicePath = "/" + AppDelegate.getHttpVersion() + "" + "/device/authDevice";
        public static String configSetPath = "/" + AppDelegate.getHttpVersion() + "" + "/device/config/set";
        public static String bindInfoPath = "/" + AppDelegate.getHttpVersion() + "" + "/device/getBind";
    }

    /**
     * Key names for request parameters, each one equal to its own field name except
     * defaultVersion.
     */
    public static class Param {
        public static final String deviceTypeId = "deviceTypeId";
        public static final String mac = "mac";
        public static final String deviceIdentifier = "deviceIdentifier";
        public static final String deviceParam = "deviceParam";
        public static final String macs = "macs";
        public static final String macAddress = "macAddress";
        public static final String imei = "imei";
        public static final String productId = "productId";
        public static final String deviceCode = "deviceCode";
        public static final String barCode = "barCode";
        public static final String deviceId = "deviceId";
        public static final String version = "version";
        /**
         * A parameter value, not a key name like the rest of this class.
         */
        public static final String defaultVersion = "1.1";
        public static final String appType = "appType";
        public static final String timeZone = "timeZone";
        public static final String dataVersion = "dataVersion";
        public static final String bindType = "bindType";
        public static final String deviceBrandId = "deviceBrandId";
        public static final String deviceSubtypeId = "deviceSubtypeId";
        public static final String protocol = "protocol";
        public static final String bindCode = "bindCode";
    }
}
