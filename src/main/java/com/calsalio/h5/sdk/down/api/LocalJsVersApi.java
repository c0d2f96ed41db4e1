/*
 * Names a version file and offers static helpers that write or read a JsVersionBean for a given
 * path.
 */
package com.calsalio.h5.sdk.down.api;

import com.calsalio.h5.sdk.bean.JsVersionBean;

public class LocalJsVersApi {
    public static final String VERSION_FILE = "jsversion.json";


    public static boolean writeLocalVersion(String zixPath, JsVersionBean jsVersionBean) {
        return false;
    }

    public static JsVersionBean readLocalVersion(String zixPath) {
        return null;
    }
}
