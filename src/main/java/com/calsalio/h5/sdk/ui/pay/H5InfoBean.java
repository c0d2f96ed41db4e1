/*
 * Holds the app name, app type and class to open for one app screen, as carried inside a pay
 * request. The no-argument constructor chains down to the three-argument one, so a default bean
 * has appName "", appType "Android" and openClass "Main".
 */
package com.calsalio.h5.sdk.ui.pay;

public class H5InfoBean {
    private String appName; // 当前应用名
    private String appType; // 当前应用类型
    private String openClass; // 打开应用的Activity

    public H5InfoBean() {
        this("Main");
    }

    public H5InfoBean(String className) {
        this("", "Android", className);
    }

    public H5InfoBean(String appName, String type, String className) {
        this.appName = appName;
        this.appType = type;
        this.openClass = className;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getOpenClass() {
        return openClass;
    }

    public void setOpenClass(String className) {
        this.openClass = className;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String type) {
        this.appType = type;
    }

}
