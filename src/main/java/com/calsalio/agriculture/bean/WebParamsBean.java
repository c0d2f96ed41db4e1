/*
 * Bundles the settings for opening a web page: title-bar flag, title, url, user-agent flag and a
 * DeviceBean. The constructor is private, so instances come only from Builder.build(), and none of
 * the values can change once the object is built.
 */
package com.calsalio.agriculture.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

public class WebParamsBean implements Serializable {

    private final boolean showTitleBar;
    private final String title;
    private final String url;
    private final boolean isUserAgent;

    private DeviceBean deviceBean;

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public boolean isUserAgent() {
        return isUserAgent;
    }

    private WebParamsBean(Builder builder) {
        showTitleBar = builder.showTitleBar;
        title = builder.title;
        url = builder.url;
        isUserAgent = builder.userAgent;
        deviceBean = builder.deviceBean;
    }

    public static class Builder {
        private boolean showTitleBar;
        private String title;
        private String url;

        /**
         * Defaults to true, so the built object reports isUserAgent() as true unless
         * setUserAgent(false) is called. showTitleBar defaults to false and the references default
         * to null.
         */
        private boolean userAgent = true;

        private DeviceBean deviceBean;

        /**
         * Each call copies the builder's current values into a new instance, so one builder can be
         * changed and built again without affecting earlier results.
         */
        public WebParamsBean build() {
            return new WebParamsBean(this);
        }

        public Builder setDeviceBean(DeviceBean deviceBean) {
            this.deviceBean = deviceBean;
            return this;
        }

        public Builder setShowTitleBar(boolean showTitleBar) {
            this.showTitleBar = showTitleBar;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setUserAgent(boolean userAgent) {
            this.userAgent = userAgent;
            return this;
        }
    }
}
