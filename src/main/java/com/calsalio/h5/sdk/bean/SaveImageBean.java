/*
 * Two-string reply for the page; both fields are null until set, so a reader checks status before
 * reading error.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * Answer of the saveImgLocal bridge call: status "0" saved, "1002" storage permission refused;
 * error carries the download failure message.
 */
public class SaveImageBean implements Serializable {
    private String status;
    private String error;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
