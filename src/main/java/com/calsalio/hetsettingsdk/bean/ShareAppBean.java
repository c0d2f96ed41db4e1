/*
 * Serializable holder of five strings with plain getters and setters and no checks, so any field
 * may be null. The settings screen offers sharing only when shareUrl is non-empty. It joins name,
 * description and link into the shared text and shows versionName when that is non-empty.
 */
package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;

/**
 * The app as the settings screen presents and shares it: name, icon, one-line description,
 * download/share link and version name.
 */
public class ShareAppBean implements Serializable {
    private String appName;
    private String appIcon;
    private String appDesc;
    /**
     * The one field the share action cannot do without; the name and description are simply
     * dropped when empty.
     */
    private String shareUrl;
    private String versionName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
