/*
 * Holds the area JSON request path; the field is not final, so code can reassign it.
 */
package com.calsalio.hetloginbizsdk.constant;

import com.calsalio.basic.AppDelegate;

public class UrlPath {

    //获取TelJsonFile城市数据的接口
    public static String APP_AREA_JSON_PATH = "/" + AppDelegate.getHttpVersion() + "/app/env/appAreaJsonFile/get/appJsonFile";



}
