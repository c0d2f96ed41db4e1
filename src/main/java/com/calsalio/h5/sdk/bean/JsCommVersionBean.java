/*
 * Holds one version entry as plain strings (app sign, name and package, status, main and external
 * version, download url, release note and fileMd5), filled through setters with no checks.
 * compareTo ranks entries by mainVersion read as an integer, which lets Collections.max pick the
 * highest entry. JsVersionBean.getMaxCommon relies on that ranking, and JsVersionBean.addCommon
 * uses fileMd5 to reject duplicates.
 */
package com.calsalio.h5.sdk.bean;

import androidx.annotation.NonNull;

import com.calsalio.h5.sdk.utils.H5Util;

import java.io.Serializable;

public class JsCommVersionBean implements Serializable,Comparable<JsCommVersionBean> {
    /**
     * Fixed stream identifier, so serialized instances keep matching this class without the
     * runtime computing one from its members.
     */
    private static final long serialVersionUID = 1l;
    private String appSign;

    private String appName;
    private String appPackage;
    private String status;
    private String mainVersion;
    private String externalVersion;
    private String url;
    private String releaseNote;
    private String fileMd5;


    public JsCommVersionBean() {
    }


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


    @Override
    public String toString() {
        return "JsCommVersionBean{" +
                "appSign='" + appSign + '\'' +
                ", appName='" + appName + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", status='" + status + '\'' +
                ", mainVersion='" + mainVersion + '\'' +
                ", externalVersion='" + externalVersion + '\'' +
                ", url='" + url + '\'' +
                ", releaseNote='" + releaseNote + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                '}';
    }

    /**
     * A positive result means this entry ranks above o, and the method never returns 0. Equal
     * numbers also give 1, so inside Collections.max, which replaces its candidate when the next
     * element compares greater, the later of two equal versions wins.
     */
    @Override
    public int compareTo( @NonNull JsCommVersionBean o) {
        if (o == null) {
            return -1;
        }
        // An o whose mainVersion fails H5Util.isNumeric ranks below this one. That side is checked
        // before this one, so when both fail the result is still 1.
        if (!H5Util.isNumeric(o.getMainVersion())) {
            return 1;
        }
        if (!H5Util.isNumeric(getMainVersion())) {
            return -1;
        }
        // Example: this "55" against o "2" gives 2 <= 55, so 1; this "1" against o "55" gives -1.
        if (Integer.valueOf(o.getMainVersion()) <= Integer.valueOf(getMainVersion())) {
            return 1;
        }
        return -1;
    }

}
