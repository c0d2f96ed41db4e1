/*
 * Holds the url returned for one uploaded image, with a setter, a getter and a debug toString.
 */
package com.calsalio.agriculture.bean;

public class UploadImageResultBean {

    private String url;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public String toString() {
        return "UploadImageResultBean{" +
                "url='" + url + '\'' +
                '}';
    }
}
