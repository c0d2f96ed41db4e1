/*
 * Holds one upload result in serializable form, exposing its single string field through a getter
 * and a setter.
 */
package com.tortanex.arouter.bean;

import java.io.Serializable;

/**
 * Result of an image upload: the URL of the stored file (null until set).
 */
public class UploadImageResultBean implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
