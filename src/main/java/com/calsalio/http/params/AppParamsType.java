/*
 * Lists the apps whose requests ReqParamsMerge builds, each mapped to an appId string.
 */
package com.calsalio.http.params;

/**
 * <p>描述：app类型</p>
 * 1. 用于区分请求参数所属的app类型
 */
public enum AppParamsType {
    /**
     * ReqParamsMerge sends AppConstant.APPID for this value, not the id given here.
     */
    APP_DEFUALT("31694"),
    APP_VILLAGE("31694"),
    APP_IXDARO ("31038"),
    APP_YANG_LAO_C("31023"),
    APP_YANG_LAO_B("31023"),
    APP_CAMPUS("30680"),
    APP_TEACHER("31268");
    String appId;

    AppParamsType(String appId) {
        this.appId = appId;

    }

    public String getAppId() {
        return appId;
    }


}
