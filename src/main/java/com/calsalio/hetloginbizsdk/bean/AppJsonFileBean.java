/*
 * Plain holder of a file URL, an integer file version and an integer isForeign value, with getters
 * and setters and no checks.
 */
package com.calsalio.hetloginbizsdk.bean;

public class AppJsonFileBean {

    private String fileUrl;
    private int fileVersion;
    /**
     * Kept as an int, not a boolean, so callers compare it as a number.
     */
    private int isForeign;

    public String getFileUrl() {
        return fileUrl;
    }

    public int getFileVersion() {
        return fileVersion;
    }

    public int getIsForeign() {
        return isForeign;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFileVersion(int fileVersion) {
        this.fileVersion = fileVersion;
    }

    public void setIsForeign(int isForeign) {
        this.isForeign = isForeign;
    }
}
