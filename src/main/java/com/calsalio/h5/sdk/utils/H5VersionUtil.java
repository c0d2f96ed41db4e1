/*
 * Holds shared constants for the H5 SDK: numeric type codes, string key names, version strings and
 * the upgrade-check request paths. It has no methods, and the only computed values are the two
 * paths, built once when the class is initialized.
 */
package com.calsalio.h5.sdk.utils;

import com.calsalio.basic.AppDelegate;

public class H5VersionUtil {
    public final static int typeCode1000 = 1000;
    public final static int typeCode1001 = 1001;
    public final static int typeCode1002 = 1002;
    public final static int typeCode1003 = 1003;
    public final static int typeCode1004 = 1004;

    /**
     * These codes overlap the set above at 1000, 1002, 1003 and 1004, so a bare number does not
     * show which set it came from.
     */
    public final static int altTypeCode1000 = 1000;
    public final static int altTypeCode1002 = 1002;
    public final static int altTypeCode1003 = 1003;
    public final static int altTypeCode1004 = 1004;
    public final static int altTypeCode1005 = 1005;
    public final static int altTypeCode1006 = 1006;

    /**
     * sdk版本号
     */
    public final static String sdkVersion = "2.0.0";
    public final static String jsBridgeVersionKey = "JS_BRIDGE_VERSION";
    public final static String appJsBridgeVersionKey = "APP_JS_BRIDGE_VERSION";


    public final static String versionFive = "5";
    public final static String versionSix = "6";
    /**
     * Equal to versionFive, so an equals check cannot tell the two apart.
     */
    public final static String versionFiveAlt = "5";

    /**
     * Only the key names live here; the code that writes a value and the code that reads it must
     * use the same constant.
     */
    public final static String appSignKey = "APP_SIGN";
    public final static String comSdkKey = "H5_COM_SDK";

    public final static String productIdUrlDevKey = "H5_PRODUCTID_URL_DEV";
    public final static String productIdVersionKey = "H5_PRODUCTID_VERSION";
    public final static String productIdSizeKey = "H5_PRODUCTID_SIZE";
    public final static String virtualVersionKey = "H5_VIRTUAL_VERSION ";
    public final static String plugBeanKey = "H5_PLUG_BEAN";
    public final static String plugPathBeanKey = "H5_PLUG_PATH_BEAN";
    public final static String virtualBeanKey = "H5_VIRTUAL_BEAN";
    public final static String forceUpgradeKey = "FORCE_UPGRADE";
    public final static String hasNewVersionKey = "HAS_NEW_VERSION";
    public final static String commonSizeKey = "H5_COMMON_SIZE";
    public final static String currentAppSignKey = "CURRENT_APP_SIGN";
    public final static String plugIntentBeanKey = "H5_PLUG_INTENT_BEAN";
    public final static String plugServiceMsgKey = "H5_PLUG_SERVICE_MSG";
    public final static String plugServiceMsgStatusDataKey = "H5_PLUG_SERVICE_MSG_STATUES_DATA";
    public final static String devicePlugBeanKey = "H5_DEVICE_PLUG_BEAN";
    public final static String plugServiceMsgStatusKey = "H5_PLUG_SERVICE_MSG_STATUES";
    public final static String deviceBeanKey = "DEVICE_BEAN ";
    public final static String packParamJsonKey = "H5_PACK_PARAM_JSON";//包Json参数
    public final static String packParamBeanKey = "HH5_PACK_PARAM_BEAN= ";//包数据


    /**
     * Evaluated once at class initialization, so a later change to AppDelegate's HTTP version is
     * not picked up. For a version X this yields "/X/app/cms/app/upgrade/get".
     */
    public static String upgradeUrlPath = "/" + AppDelegate.getHttpVersion() + "/app/cms/app/upgrade/get";
    public static String latestVersionUrlPath = "/" + AppDelegate.getHttpVersion() + "/app/cms/app/upgrade/getLatestVersion";

    /**
     * Not final, so any caller can reassign it for every later reader.
     */
    public static String interfaceVersion = "1.1";

}
