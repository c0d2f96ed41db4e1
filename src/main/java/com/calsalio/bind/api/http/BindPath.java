/*
 * Holds the BLE firmware-version path, prefixed with the HTTP version from AppDelegate.
 */
package com.calsalio.bind.api.http;

import com.calsalio.basic.AppDelegate;

public class BindPath {

    /**
     * 蓝牙固件升级请求地址
     */
    public static String setBleVersionPath = "/" + AppDelegate.getHttpVersion() + "/device/setBleVersion";


}
