/*
 * Holds the server's description of the newest app release. It is Serializable so the manager can
 * pass it to the download service as an intent extra.
 */
package com.calsalio.version.lib.bean;

import java.io.Serializable;

public class AppVersionBean implements Serializable {

    private String appName;

    private String appPackage;
    private String appSign;
    /**
     * Shown after the localized latest-version label in the update dialogs.
     */
    private String externalVersion;
    private String fileMd5;
    /**
     * Compared as an integer against the installed version code. Null counts as 0, and non-numeric
     * text makes Integer.valueOf throw NumberFormatException in the manager and in the callback.
     */
    private String mainVersion;
    private String releaseNote;
    /**
     * The value "2" marks a forced update, which hides the cancel button in both prompt dialogs.
     */
    private String status;
    private String url;

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppSign() {
        return appSign;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public void setExternalVersion(String externalVersion) {
        this.externalVersion = externalVersion;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setMainVersion(String mainVersion) {
        this.mainVersion = mainVersion;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
