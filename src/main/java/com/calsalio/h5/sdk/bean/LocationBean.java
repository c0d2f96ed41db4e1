/*
 * Serializable wrapper carrying one UserLocationBean in data, filled by the one-argument
 * constructor or by setData after the empty one.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

public class LocationBean implements Serializable {

    private UserLocationBean data;

    public LocationBean() {

    }

    public UserLocationBean getData() {
        return data;
    }

    public void setData(UserLocationBean data) {
        this.data = data;
    }

    public LocationBean(UserLocationBean data) {
        this.data = data;
    }
}
