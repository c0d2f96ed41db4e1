/*
 * Bundles a module id, the current Activity, and a WiFi SSID and password.
 * DevGuideInterceptor.onInterceptor receives it.
 */
package com.calsalio.module.api.interceptor;

import android.app.Activity;

import java.io.Serializable;

public class WiFiInputParamBean implements Serializable {

    private int moduleId;
    private Activity activity;
    private String ssid;
    private String password;

    /**
     * Leaves moduleId at 0 and the other three fields null until the setters run.
     */
    public WiFiInputParamBean() {
    }

    /**
     * Fills all four fields at once with no checks, so null arguments stay null.
     */
    public WiFiInputParamBean(int moduleId, Activity activity, String ssid, String password) {
        this.moduleId = moduleId;
        this.activity = activity;
        this.ssid = ssid;
        this.password = password;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getPassword() {
        return password;
    }

    public String getSsid() {
        return ssid;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
